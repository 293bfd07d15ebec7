package com.ibm.ensemble.local.base.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * This class is responsible for evaluating the selector
 * for each message.
 * 
 */
public class MessageFilter
{
    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\nProgram License Number: L-LHIH-7RRKU8\n(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * The message whose properties are read for identifiers in the selector; it is fixed for the
     * life of this filter.
     */
    private final transient Message message;

    private static final String CLASS = MessageFilter.class.getName();

    /**
     * Shared by both phases: toPostfix keeps pending operators here and drains it before
     * returning, and evalPostfix then reuses it as the operand stack, so it starts empty for
     * evaluation.
     */
    private transient Stack<String> tokenStack = null;
    /**
     * The selector in postfix order; for example "a + b * c > 5" becomes a b c * + 5 >.
     */
    private transient List<String> postfix = null;

    // These values are used to determine what the type of the property is.
    private static final int NUMERIC = 1;
    private static final int BOOLEAN = 2;
    private static final int STRING = 3;

    /**
     * These values represent all of the possible operators
     * that can be used for message selection.
     */
    // Arthmetic Operators
    private static final String ADDITION = "+";
    private static final String SUBTRACTION = "-";
    private static final String MULTIPLICATION = "*";
    private static final String DIVISION = "/";

    // Comparison Operators
    private static final String EQUAL = "=";
    private static final String NOT_EQUAL = "<>";
    private static final String GREATER_THAN = ">";
    private static final String GREATER_EQUAL = ">=";
    private static final String LESS_THAN = "<";
    private static final String LESS_EQUAL = "<=";

    // Booleans
    private static final String TRUE_VALUE = "true";
    private static final String FALSE_VALUE = "false";

    // Logical Operators
    private static final String NOT_VALUE = "not";
    private static final String AND_VALUE = "and";
    private static final String OR_VALUE = "or";

    // Parenthesis
    private static final String LEFT_PAREN = "(";
    private static final String RIGHT_PAREN = ")";

    /*
     * Weight values for each of the operations listed above.
     * The weights are used to determine the order of operations.
     */
    private static final int WEIGHT_60 = 60;
    private static final int WEIGHT_50 = 50;
    private static final int WEIGHT_40 = 40;
    private static final int WEIGHT_30 = 30;
    private static final int WEIGHT_20 = 20;
    private static final int WEIGHT_10 = 10;
    private static final int WEIGHT_0 = 0;

    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local.base");

    /**
     * Default public constructor with Message as input parameter.
     * 
     * @param mesg message object
     */
    public MessageFilter(Message mesg)
    {
        message = mesg;
    }

    /**
     * evaluate() tokenizes the initial selector string into a list of tokens,
     * then rearranges the tokens into their postfix order, and calls the
     * evalPostfix() method to evaluate the selector string.
     * 
     * @param selector
     * @return result
     * @throws JMSException
     */
    public boolean 
    evaluate(String selector) 
    throws JMSException
    {
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "evaluate()", " selector:           " + selector);

        boolean result;

        // Check to see if the selector string is null. If this is the case, like
        // if the message selector was not set, then return back true as the result.
        if( selector == null || selector.trim().length() == 0 )
        {
            result = true;
        }
        else
        {
            // A fresh stack and list on every call, so one filter can evaluate several selectors
            // without leftovers from an earlier one.
            tokenStack = new Stack<String>();
            postfix = new ArrayList<String>();
            // Tokenize the selector string into tokens.
            Tokenizer tokenList = new Tokenizer(selector);
            tokenList.tokenize();
            // move the message from infix to postfix
            toPostfix(tokenList);

            // evalulate the postfix message.
            result = evalPostfix();
        }

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "evaluate()");
        return result;
    }

    /**
     * Rearranges the infix tokens into postfix order.
     * 
     * @param infix
     */
    private void 
    toPostfix(Tokenizer infix)
    {
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "toPostFix()");

        // Operands go straight to postfix; operators wait on tokenStack until an operator of lower
        // weight, a right parenthesis or the end of input releases them.
        while (infix.hasMoreTokens())
        {
            String token = infix.nextToken();

            if( isLeftParen(token))
            {
                tokenStack.push(token);
            }
            else if( isRightParen(token))
            {
                // Pops operators back to the nearest left parenthesis; without a matching one the
                // whole stack is emptied into postfix.
                while (!tokenStack.isEmpty())
                {
                    if( tokenStack.peek().equals(LEFT_PAREN))
                        break;
                    postfix.add(tokenStack.pop());
                }
                // The parenthesis itself is dropped, so balanced parentheses never reach postfix.
                if( !tokenStack.isEmpty() )
                {
                    tokenStack.pop(); // remove left parenthesis
                }
            }
            else if( isOperator(token))
            {
                // Pops while the stacked operator weighs at least as much as this one; the equal
                // case groups operators of one weight left to right, so "a - b - c" becomes a b -
                // c -.
                while (!tokenStack.isEmpty())
                {
                    // A left parenthesis stops the popping, so operators inside a group never
                    // release ones outside it.
                    if( tokenStack.peek().equals(LEFT_PAREN))
                        break;
                    if( hasPrecedence(tokenStack.peek(), token)) 
                        postfix.add(tokenStack.pop());
                    else break;
                }
                tokenStack.push(token);
            }
            else
            {
                // Anything that is not a parenthesis or operator is an operand: an identifier,
                // number, quoted string or boolean literal.
                postfix.add(token);
            }
        }

        // Flushes the remaining operators, which also leaves tokenStack empty for evalPostfix.
        while (!tokenStack.isEmpty())
        {
            postfix.add(tokenStack.pop());
        }
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "toPostFix()");
    }

    /**
     * This method determines if the token is a left parenthesis.
     * 
     * @param token the token being examined.
     * @return true if it is a left parethesis; otherwise, false.
     */
    public static boolean 
    isLeftParen(String token)
    {
        boolean result;
        if( token.equals(LEFT_PAREN))
            result = true;
        else 
            result = false;
        return result;
    }

    /**
     * This method determines if the token is a right parenthesis.
     * 
     * @param token the token being examined.
     * @return true if it is a right parethesis; otherwise, false.
     */
    public static boolean 
    isRightParen(String token)
    {
        boolean result;
        if( token.equals(RIGHT_PAREN))
            result = true;
        else 
            result = false;
        return result;
    }

    /**
     * This method determines if the token is a logical, arithmetic
     * or comparison operator.
     * 
     * @param token the token being examined.
     * @return true if it is a logical, arithmetic or comparison operator;
     *         otherwise, false.
     */
    private boolean 
    isOperator(String token)
    {
        boolean result;
        // Symbol operators must match exactly, while not, and, or match in any case, so "AND"
        // counts as an operator.
        if( token.equals(ADDITION) || token.equals(SUBTRACTION) ||
            token.equals(MULTIPLICATION) || token.equals(DIVISION) ||
            // This is an arithmetic operator.
                        
            token.equals(EQUAL) || token.equals(GREATER_THAN) ||
            token.equals(GREATER_EQUAL) || token.equals(LESS_THAN) ||
            token.equals(LESS_EQUAL) || token.equals(NOT_EQUAL) ||
            // This is a comparison operator.
                        
            token.equalsIgnoreCase(NOT_VALUE) ||
            token.equalsIgnoreCase(AND_VALUE) || token.equalsIgnoreCase(OR_VALUE))
        // This is a logical operator.
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * This method determines if the token has precedence.
     * 
     * @param former token on the left hand side of the operator.
     * @param latter token on the right hand side of the operator.
     * @return true if the former parameter has precedence; otherwise, false.
     */
    private boolean 
    hasPrecedence(String former, String latter)
    {
        int formerWeight = opWeight(former);
        int latterWeight = opWeight(latter);

        boolean result;
        // Equal weights count as precedence; this is what gives left-to-right grouping in
        // toPostfix.
        if( formerWeight >= latterWeight )
            result = true;
        else
            result = false;
        return result;
    }

    /**
     * This method is used to determine the weight of an operator.
     * 
     * @param token the token being test.
     * @return the weight of the token.
     */
    public static int
    opWeight(String token)
    {
        int weight = 0;

        // "(" and operands fall to weight 0; toPostfix never weighs "(" because it stops popping
        // there.
        if( token.equals(MULTIPLICATION) || token.equals(DIVISION))
            weight = WEIGHT_60;
        else if( token.equals(ADDITION) || token.equals(SUBTRACTION))
            weight = WEIGHT_50;
        else if( token.equals(EQUAL) || token.equals(GREATER_THAN) ||
            token.equals(GREATER_EQUAL) || token.equals(LESS_THAN) ||
            token.equals(LESS_EQUAL) || token.equals(NOT_EQUAL))
            weight = WEIGHT_40;
        else if( token.equalsIgnoreCase(NOT_VALUE))
            weight = WEIGHT_30;
        else if( token.equalsIgnoreCase(AND_VALUE))
            weight = WEIGHT_20;
        else if( token.equalsIgnoreCase(OR_VALUE))
            weight = WEIGHT_10;
        else
            weight = WEIGHT_0;
        return weight;
    }

    /**
     * This method handles evaluating the postfix version of the selector string.
     * 
     * @return the boolean result of the selector string
     * @throws JMSException
     */
    private boolean 
    evalPostfix() throws JMSException
    {
        // Every stack entry is text: operand tokens as written, and results as "true", "false" or
        // Double.toString numbers, which getPropertyValue later reads back as boolean or numeric
        // literals.
        ListIterator<String> litr = postfix.listIterator();
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "evalPostfix()");

        while (litr.hasNext())
        {
            String token = litr.next();
            // Check to see if the token is a logical, arithmetic,
            // or comparison operator.
            if( isOperator(token))
            {
                if( tokenStack.isEmpty() )
                    JMSUtils.errorOccured(CLASS + "." + "evalPostfix()", Level.SEVERE, 
                        new InvalidSelectorException("Stack is empty when processing " + token));

                // The first pop is the right-hand operand, because it was pushed last.
                String operand1 = tokenStack.pop();

                // Determine if the token is a 'not' operator
                if( !token.equalsIgnoreCase(NOT_VALUE))
                {
                    if( tokenStack.isEmpty())
                        JMSUtils.errorOccured(CLASS + "." + "evalPostfix()", Level.SEVERE, 
                            new InvalidSelectorException("Stack is empty when processing " + token));
                    // operand2 is the left-hand side, so it is passed first to keep "a - b" as a
                    // minus b rather than b minus a.
                    String operand2 = tokenStack.pop();
                    tokenStack.push(binaryOperation(operand2, token, operand1));
                }
                else
                {
                    // not takes a single operand; every other operator takes two.
                    tokenStack.push(unaryOperation(operand1, token));
                }
            }
            else
            {
                tokenStack.push(token);
            }
        }
        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "evalPostfix()");

        // parseBoolean yields true only for "true" in any case, so a final value that is a number
        // or a string makes the selector false.
        return Boolean.parseBoolean(tokenStack.pop());
    }
    
    /**
     * binaryOperation() evaluates logical, arithmetic, and comparison
     * operations.
     * 
     * @param operand1 token of operand one
     * @param token value of the token
     * @param operand2 token of operand two
     * @return result 
     * @throws JMSException
     */
    private String 
    binaryOperation(String operand1, String token, String operand2)
    throws JMSException
    {
        // operand1 here is the left-hand side, already put back in order by evalPostfix.
        Object left = null;
        Object right = null;
        // One-element arrays act as out-parameters so getPropertyValue can report the operand's
        // actual type alongside its value.
        Integer[] leftType = new Integer[1];
        Integer[] rightType = new Integer[1];
        String result = null;
        int expectedType = 0;

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "binaryOperation()", 
            new Object[]{"\n operand1:           " + operand1,
                         "\n token:              " + token});

        // Check the operator to determine what is expected for the type.
        // ex. An addition sign would require a numerical.
        if( token.equals(MULTIPLICATION) || token.equals(DIVISION) ||
            token.equals(ADDITION) || token.equals(SUBTRACTION))
        {
            expectedType = NUMERIC;
        }
        else if( token.equalsIgnoreCase(NOT_VALUE) ||
            token.equalsIgnoreCase(AND_VALUE) || token.equalsIgnoreCase(OR_VALUE))
        {
            expectedType = BOOLEAN;
        }
        else
        {
            // Comparisons expect STRING, which getPropertyValue treats as numeric-or-string and
            // which rejects boolean properties.
            expectedType = STRING;
        }

        // Obtain the values of the arguments
        left = getPropertyValue(operand1, expectedType, leftType);
        // A property the message does not have yields null, and the operation then becomes false
        // rather than an error.
        right = getPropertyValue(operand2, expectedType, rightType);

        // Check to see if either end of the operation is null, then return false
        if( left == null || right == null )
            result = "false";
        else
            result = applyOperator(left, leftType, token, right, rightType);

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "binaryOperation()", " result:             " + result);

        return result;
    }

    /**
     * unaryOperation() evaluates the unary 'not' operation.
     * 
     * @param operand1 token of operand
     * @param token value of the token
     * @return result of NOT operation
     * @throws JMSException
     */
    private String 
    unaryOperation(String operand1, String token)
    throws JMSException
    {
        Object left = null;
        Integer[] leftType = new Integer[1];
        String result = null;
        int expectedType = 0;

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "unaryOperation()", 
            new Object[]{"\n operand1:           " + operand1,
                         "\n token:              " + token});

        // Verify that the operator is the unary operator 'not'
        if( token.equalsIgnoreCase(NOT_VALUE))
            expectedType = BOOLEAN;
        else
            JMSUtils.errorOccured(CLASS + "." + "unaryOperation()", Level.SEVERE, 
                new InvalidSelectorException(" Type mismatch. Expected numerical. "));

        // Obtain the value of the arguments
        left = getPropertyValue(operand1, expectedType, leftType);

        // Check to see if the operand is null, then return false
        if( left == null )
            result = "false";
        else
            result = applyOperator(left, leftType, token);

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "unaryOperation()", " result:             " + result);

        return result;
    }

    /**
     * This method is used to obtain the actual value from the selector string
     * passed in.
     * 
     * @param operand name of property
     * @param expectedType type which is expected for operand
     * @param actualType actual type of operand
     * @return result - the property value of the operand
     * @throws JMSException
     */
    private Object 
    getPropertyValue(String operand, int expectedType, Integer[] actualType)
    throws JMSException
    {
        // Stays null for an absent property or an unsupported property type such as Character;
        // actualType[0] is then left unset, which callers never read because they check for null
        // first.
        Object result = null;

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.entering(CLASS, "getPropertyValue()", 
            new Object[]{"\n operand:            " + operand,
                         "\n expectedType:       " + expectedType});

        // Determine if the operand is either "true" or "false",
        // if so then do not check the message for the property.
        if( operand.equalsIgnoreCase(TRUE_VALUE) ||
            operand.equalsIgnoreCase(FALSE_VALUE))
        {
            // Checked before the identifier branch, since "true" and "false" also start like
            // identifiers and would otherwise be looked up as property names; intermediate boolean
            // results arrive here too.
            actualType[0] = BOOLEAN;
            result = Boolean.parseBoolean(operand);
        }
        else if( Character.isJavaIdentifierStart(operand.charAt(0)))
        {
            Object identifier = null;
            // JMS getObjectProperty returns null when no property of that name exists, and null
            // matches none of the type tests below.
            identifier = message.getObjectProperty(operand);
            
            /*
             * Validate the type of property that is returned based
             * on the expected type passed into the method.
             */
            if( identifier instanceof Short || identifier instanceof Integer ||
                identifier instanceof Long || identifier instanceof Float ||
                identifier instanceof Double || identifier instanceof Byte)
            {
                // Numbers are accepted for arithmetic and comparisons and widened to Double, so an
                // int property 5 becomes 5.0 and equals the literal 5.
                actualType[0] = NUMERIC;
                if( expectedType == NUMERIC || expectedType == STRING )
                    // if a number is expected all number values can be cast as a double
                    result = new Double(((Number) identifier).doubleValue());
                else
                    JMSUtils.errorOccured(CLASS + "." + "getPropertyValue()", Level.SEVERE, 
                        new InvalidSelectorException(" Type mismatch:      Expected numerical"));
            }
            else if( identifier instanceof String )
            {
                actualType[0] = STRING;
                if( expectedType == STRING )
                    result = (String) identifier;
                else
                    JMSUtils.errorOccured(CLASS + "." + "getPropertyValue()", Level.SEVERE, 
                        new InvalidSelectorException(" Type mismatch:      Expected string"));
            }
            else if( identifier instanceof Boolean )
            {
                actualType[0] = BOOLEAN;
                if( expectedType == BOOLEAN )
                    result = (Boolean) identifier;
                else
                    JMSUtils.errorOccured(CLASS + "." + "getPropertyValue()", Level.SEVERE, 
                        new InvalidSelectorException(" Type mismatch:      Expected boolean"));
            }
        }
        else if( Character.isDigit(operand.charAt(0)) ||
            (operand.charAt(0) == '-' && operand.length() > 1))
        {
            actualType[0] = NUMERIC;
            // Literals such as 5 and intermediate results such as "6.0" both arrive here; every
            // number is handled as a double.
            result = Double.parseDouble(operand);
        }
        else if( operand.charAt(0) == '\'' )
        {
            actualType[0] = STRING;
            // Drops the first and last characters, the quotes: 'abc' gives abc.
            result = operand.substring(1, operand.length() - 1);
        }

        if( LOGGER.isLoggable(Level.FINER)) LOGGER.exiting(CLASS, "getPropertyValue()", " result:             " + result);

        return result;
    }

    /**
     * applyOperator() evaluates the left operand compared to the right operand
     * according to the token value.
     * 
     * @param left left hand side of token
     * @param leftType type of the left hand side
     * @param token string value of token
     * @param right right hand side of token
     * @param rightType type of the right hand side
     * @return result the result of the token
     * @throws JMSException
     */
    private String 
    applyOperator(Object left, Integer[] leftType, String token, Object right, Integer[] rightType)
    throws JMSException
    {
        // Both operands must share a type; the left type then selects the operation.
        String result = null;

        // Verify that the types of each operand are the same
        if( leftType[0].compareTo(rightType[0]) != 0)
            JMSUtils.errorOccured(CLASS + "." + "applyOperator()", Level.SEVERE, 
                new InvalidSelectorException(" Type mismatch. "));

        // Check to see what the type of both operands is.
        // Then, run the actual operation.
        if( leftType[0].intValue() == NUMERIC )
            result = numericalOperation(left, token, right);
        else if( leftType[0].intValue() == STRING )
            result = stringOperation(left, token, right);
        else if( leftType[0].intValue() == BOOLEAN )
            result = booleanOperation(left, token, right);

        return result;
    }

    /**
     * This method applies a unary operator to the left hand side.
     * Only boolean operands are evaluated.
     * 
     * @param left left hand side of token
     * @param leftType type of left hand side
     * @param token string value of token
     * @return result of the operation, or null if the operand is not boolean
     * @throws JMSException
     */    
    private String 
    applyOperator(Object left, Integer[] leftType, String token)
    throws JMSException
    {
        // Returns null unless the operand is boolean.
        String result = null;

        // Only used for the boolean operations
        if( leftType[0].intValue() == BOOLEAN )
            result = booleanOperation(left, token, null);

        return result;
    }

    /**
     * numericalOperation() evaluates all of the mathematical operations
     * such as +, -, *, /.
     * 
     * @param left left hand side of token
     * @param token string value of token
     * @param right right hand side of token
     * @return result of arithmetic operation
     */
    private String 
    numericalOperation(Object left, String token, Object right)
    {
        // Arithmetic results are returned as Double.toString text, so 2 * 3 gives "6.0" and is
        // pushed back for the next operator; comparisons use double values, so 5 and 5.0 are
        // equal.
        String result = null;
        if( token.equals(MULTIPLICATION))
        {
            double temp = ((Number) left).doubleValue() * ((Number) right).doubleValue();
            result = Double.toString(temp);
        }
        else if( token.equals(DIVISION))
        {
            // Division follows double rules, so a zero divisor raises no exception.
            double temp = ((Number) left).doubleValue() / ((Number) right).doubleValue();
            result = Double.toString(temp);
        }
        else if( token.equals(ADDITION))
        {
            double temp = ((Number) left).doubleValue() + ((Number) right).doubleValue();
            result = Double.toString(temp);
        }
        else if( token.equals(SUBTRACTION))
        {
            double temp = ((Number) left).doubleValue() - ((Number) right).doubleValue();
            result = Double.toString(temp);
        }
        else if( token.equals("="))
        {
            if( ((Number) left).doubleValue() == ((Number) right).doubleValue())
                result = "true";
            else
                result = "false";
        }
        else if( token.equals("<>"))
        {
            if( ((Number) left).doubleValue() != ((Number) right).doubleValue())
                result = "true";
            else
                result = "false";
        }
        else if( token.equals(">"))
        {
            if( ((Number) left).doubleValue() > ((Number) right).doubleValue())
                result = "true";
            else
                result = "false";
        }
        else if( token.equals(">="))
        {
            if( ((Number) left).doubleValue() >= ((Number) right).doubleValue())
                result = "true";
            else
                result = "false";
        }
        else if( token.equals("<"))
        {
            if( ((Number) left).doubleValue() < ((Number) right).doubleValue())
                result = "true";
            else
                result = "false";
        }
        else if( token.equals("<="))
        {
            if( ((Number) left).doubleValue() <= ((Number) right).doubleValue())
                result = "true";
            else
                result = "false";
        }
        return result;
    }

    /**
     * stringOperation() evaluates all of the string operations such as <, >, =.
     * 
     * @param left left hand side of token
     * @param token string value of token
     * @param right right hand side of token
     * @return result the result of the string operation
     */
    private String 
    stringOperation(Object left, String token, Object right)
    {
        String result = null;
        if( token.equals("="))
        {
            // compareTo is case-sensitive and orders by UTF-16 code unit, so 'B' < 'a' is true.
            if( left.toString().compareTo(right.toString()) == 0)
                result = "true";
            else
                result = "false";
        }
        else if( token.equals("<>"))
        {
            if( left.toString().compareTo(right.toString()) != 0)
                result = "true";
            else
                result = "false";
        }
        else if( token.equals(">"))
        {
            if( left.toString().compareTo(right.toString()) > 0)
                result = "true";
            else
                result = "false";
        }
        else if( token.equals(">="))
        {
            if( left.toString().compareTo(right.toString()) >= 0)
                result = "true";
            else
                result = "false";
        }
        else if( token.equals("<"))
        {
            if( left.toString().compareTo(right.toString()) < 0)
                result = "true";
            else
                result = "false";
        }
        else if( token.equals("<="))
        {
            if( left.toString().compareTo(right.toString()) <= 0)
                result = "true";
            else
                result = "false";
        }
        return result;
    }

    /**
     * booleanOperation() treats the right and left handed operands as boolean
     * types and evaluates the token.
     * 
     * @param left left hand side of token
     * @param token string value of token
     * @param right right hand side of token
     * @return result the boolean value of the operation
     */
    private String 
    booleanOperation(Object left, String token, Object right)
    {
        String result = null;
        if( token.equalsIgnoreCase(AND_VALUE))
        {
            // Operands are re-parsed from text, so anything other than "true" in any case counts
            // as false.
            if( (Boolean.parseBoolean(left.toString())) && (Boolean.parseBoolean(right.toString())) )
                result = "true";
            else
                result = "false";
        }
        else if( token.equalsIgnoreCase(OR_VALUE))
        {
            // Or is false only when both sides are false.
            if( (!Boolean.parseBoolean(left.toString())) && (!Boolean.parseBoolean(right.toString())) )
                result = "false";
            else
                result = "true";
        }
        else if( token.equalsIgnoreCase(NOT_VALUE))
        {
            // For not, right is null and never read.
            if( !Boolean.parseBoolean(left.toString()))
                result = "true";
            else
                result = "false";
        }

        return result;
    }
}
