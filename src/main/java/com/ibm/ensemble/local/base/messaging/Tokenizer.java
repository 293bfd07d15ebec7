package com.ibm.ensemble.local.base.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;

/**
 * This class breaks the message selector String into tokens.
 */

public class Tokenizer
{
  private static final String COPYRIGHT =
		
      "\n\nLicensed Materials - Property of Acme\n"+
      "Program License Number: L-LHIH-7RRKU8\n"+
      "(C) Copyright Acme Ltd. 2009, 2010. All Rights Reserved.\n"+
      "US Government Users Restricted Rights - Use, duplication or\n"+
      "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
  
  //******************************
  //*        Instance data       *
  //******************************
  private static final String CLASS = Tokenizer.class.getName();
  private static final String ADDITION                      = "+";
  private static final String SUBTRACTION                   = "-";
  private static final String MULTIPLICATION                = "*";
  private static final String DIVISION                      = "/";
  private static final String EQUAL                         = "=";
  private static final String GREATER_THAN                  = ">";
  private static final String LESS_THAN                     = "<";
  private static final String LEFT_PAREN                    = "(";
  private static final String RIGHT_PAREN                   = ")";
  private static final String QUOTE                         = "'";
  private static final String PERIOD                        = ".";

  private transient List<String> tokens = new ArrayList<String>();
  /**
   * Set only at the end of tokenize(), so hasMoreTokens() and nextToken() need tokenize() to have
   * run first.
   */
  private transient ListIterator<String> tokenIter;

  private final String original;
  
  /**
   * Constructor for Tokenizer
   */
  public Tokenizer( String str )
  {
    original = str;
  }
  
  /**
   * Break the message selector string into separate tokens.
   * @throws JMSException
   */
  public void tokenize() throws JMSException
  {
    int len = original.length();

    /**
     * This value tells us where a token starts.
     */
    int begin = 0;

    /**
     * The flags below tell us if a value might be a single token
     * or a part of a larger token.
     */
    boolean inString = false;
    boolean inIdentifier = false;
    boolean inNumber = false;
    boolean inLessThan = false;
    boolean inGreaterThan = false;

    /**
     * roll through the String and identify individual tokens, new tokens are added
     * to the tokens list.
     */
    for (int next = 0; next < len; next++)
    {
      // This check comes before the whitespace skip so that spaces inside a quoted string stay
      // part of it. A quote never closed adds no token, e.g. "a = 'x" gives only "a" and "=".
      if (inString && !isSymbol(next,QUOTE))
      {
	//if we are inside the QUOTE block ignore everything but the End QUOTE,
	//the whole string is added to the tokens when the End QUOTE is found.
	continue;
      }
      if (Character.isWhitespace(original.charAt(next)))
      {
	//ignore white space
	continue;
      }      
      // Digits are identifier parts, so "x1 + y" gives "x1", "+", "y", and a one-letter name
      // becomes its own token.
      if (!inIdentifier && Character.isJavaIdentifierStart(original.charAt(next)))
      {
	//if we are not in an identifier and we see a java identifier
	//start character, anticipate an identifier.
	if (isJavaIdentifierPart(next + 1))
	{
	  //However, if the next character shows that we have more
	  //characters for this identifier begin capturing it.
	  inIdentifier = true;
	  begin = next;
	} else {
	  //if the next character shows that we do not have another character
	  //in the identifier, add this character as a token.
	  tokens.add(original.substring(next, next + 1));
	}
      } else if (inIdentifier && Character.isJavaIdentifierPart(original.charAt(next)))
      {
	//if we are in an identifier and discover a java identifier character
	//check the next character to see if the identifier is ending
	if (!isJavaIdentifierPart(next + 1))
	{
	  //if the new identifier is ending here, insert the identifier
	  //into the tokens list.
	  inIdentifier = false;
	  tokens.add(original.substring(begin, next + 1));
	}
      } else if (isSymbol(next,QUOTE))
      {
	//Because the contents of user string values are irrelevant for syntax checking,
	//move through this String until we find the closing QUOTE
	if (inString)
	{
	  // The token keeps both quotes, e.g. "'abc'". A doubled quote splits the string, so "'it''s'"
	  // gives "'it'" and "'s'".
	  tokens.add(original.substring(begin, next + 1));
	  inString = false;
	} else {
	  inString = true;
	  begin = next;
	}
      } else if (!inLessThan && isSymbol(next,LESS_THAN))
      {
	//less than and greater than symbols can denote both single
	//symbol tokens _or_ multiple symbol tokens.
	//example of multiple symbol tokens: '<=', '<>', '>='
	if (isSymbol(next + 1,EQUAL) || isSymbol(next + 1,GREATER_THAN))
	{
	  // begin marks the '<'; the next pass sees '=' or '>' and adds the pair, e.g. "<=" or "<>".
	  inLessThan = true;
	  begin = next;
	} else {
	  tokens.add(original.substring(next, next + 1));
	}
      } else if (inLessThan && (isSymbol(next,EQUAL) || isSymbol(next,GREATER_THAN)))
      {
	// This branch must stay before the greater-than branches, or the '>' of "<>" would start its
	// own token.
	inLessThan = false;
	tokens.add(original.substring(begin, next + 1));
      } else if (!inGreaterThan && isSymbol(next,GREATER_THAN))
      {
	if (isSymbol(next + 1,EQUAL))
	{
	  // Only ">=" joins two characters; ">>" gives two ">" tokens.
	  inGreaterThan = true;
	  begin = next;
	} else {
	  tokens.add(original.substring(next, next + 1));
	}
      } else if (inGreaterThan && isSymbol(next,EQUAL))
      {
	inGreaterThan = false;
	tokens.add(original.substring(begin, next + 1));
      } else if (isSymbol(next,ADDITION)  || isSymbol(next,SUBTRACTION) ||
	  isSymbol(next,MULTIPLICATION) || isSymbol(next,DIVISION) || 
	  isSymbol(next,LEFT_PAREN)   || isSymbol(next,RIGHT_PAREN) ||
	  isSymbol(next,EQUAL))
      {
	//if any of these tokens are found, insert it and continue
	tokens.add(original.substring(next, next + 1));
      } else if (!inNumber && isDigitOrPeriod(next))
      {
	if (isDigitOrPeriod(next + 1))
        {
	  // Digits and periods run together with no check on their order, so "3.14" and "1.2.3" are
	  // each one token. A sign is separate: "-5" gives "-" and "5".
	  inNumber = true;
	  begin = next;
	} else {
	  // A single digit or a lone period becomes its own token.
	  tokens.add(original.substring(next, next + 1));
	}
      } else if (inNumber && isDigitOrPeriod(next))
      {
	if (!isDigitOrPeriod(next + 1))
        {
	  inNumber = false;
	  tokens.add(original.substring(begin, next + 1));
	}
      } else {
	//If any other character is found, report an invalid-selector exception
	JMSUtils.errorOccured( CLASS+".Tokenizer()", Level.SEVERE,
		new InvalidSelectorException("Invalid symbol in selector string"));
      }
    }
    // The iterator covers the whole list, starting at the first token.
    tokenIter = tokens.listIterator();
  }

  /**
   * Are there more tokens in this tokens list?
   * @return Whether or not a token is found in the token iterator
   */
  public boolean hasMoreTokens()
  {
    return tokenIter.hasNext();
  }

  /**
   * Get the next token from this tokens list.
   */
  public String nextToken()
  {
    // Throws NoSuchElementException once the tokens are used up; check hasMoreTokens() first.
    return tokenIter.next();
  }

  // **************************************************************************
  // Private methods:
  // **************************************************************************
  
  private boolean isDigitOrPeriod(int position)
  {
    boolean result;
    // Callers pass at most one past the last index, so equality is enough to catch the end.
    if (position==original.length())
    {
      result = false;
    } else {
      result = (Character.isDigit(original.charAt(position)) ||
         original.substring(position, position + 1).equals(PERIOD));
    }
    return result;
  }

  /**
   * The bounds check lets callers look one character ahead at the end of the string.
   */
  private boolean isJavaIdentifierPart(int position)
  {
    boolean result;
    if (position>=original.length())
    {
      result = false;
    } else {
      result = Character.isJavaIdentifierPart(original.charAt(position));
    }
    return result;    
  }
  
  private boolean isSymbol( int position, String comp )
  {
    boolean result;
    if (position>=original.length())
    {
      result = false;
    } else {
      result = original.substring(position, position + 1).equals(comp);
    }
    return result;    
  }
}
