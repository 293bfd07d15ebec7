package com.ibm.ensemble.local;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * This class performs all necessary upgrade work to migrate the
 * database of Ensemble Local Pattern. <p>
 * The supported database versions are:
 * <ul>
 * <li> Release 2.3
 * </ul>
 * <p>
 * Tracing is enabled for this class.
 * 
 */
public class LocalEnsembleMigration {

    private static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n" +
                                            "Program License Number: L-LHIH-7RRKU8\n" +
                                            "(C) Copyright Example Corp. 2009, 2010. All Rights Reserved.\n" +
                                            "US Government Users Restricted Rights - Use, duplication or\n" +
                                            "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /** Extent the logger  */
    private static final Logger LOGGER = Logger.getLogger("com.ibm.ensemble.local");
    /** Extent the fully-qualified class name  */
    private static final String CLASS  = LocalEnsembleMigration.class.getName();
    /** Last released version */
	public static final String currentVersion = "2.3";
	
    /** Required for database migration */
	public static final String connectionFactoryName = "jdbc/ProxyDS";
	public static final String userName = "usmi";
	public static final String table_LRTM_VS = "LRTM_VS";
	/**
	 * The column name is matched exactly and case-sensitively against the names the driver
	 * reports, so its case must match how the database reports it.
	 */
	public static final String column_PREVIOUS_HOST = "PREVIOUSHOST";

	/**
	 * Migrate data of any version to the latest version
	 */
	public static void migrate(){
		// This is safe to run on every start: the column is added only when it is absent, and a
		// missing table does nothing.
		LocalEnsembleMigration.migrateDataBase_2_2_To_2_3();
	}

	/**
	 * Migrate the database of release 2.2 to 2.3
	 */
	private static void migrateDataBase_2_2_To_2_3() {
		final String METHODNAME = "migrateDataBase_2_2_To_2_3";

		Connection conn = null;
        
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLASS, METHODNAME);
        }

        // Every exception, whether from the lookup, the connection or the metadata, is logged and
        // swallowed, so a failed migration never stops the bundle from starting.
        try {
			InitialContext context = new InitialContext();
			DataSource dataSource = (DataSource)context.lookup(connectionFactoryName);

			conn = dataSource.getConnection(userName, null);
			// table should exist, otherwise nothing to do
			if(!doesTableExist(conn, table_LRTM_VS)){
				// A missing table is not an error, so nothing is migrated.
				LOGGER.log(Level.INFO, "Table: " + table_LRTM_VS + " does not exist");
			} else {
				DatabaseMetaData metaData = conn.getMetaData();
				if(LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST, "Database type: " + metaData.getDatabaseProductName());
					// shows columns of table before modification
					logColumnInfo(metaData, table_LRTM_VS);
				}
				// add column
				addColumn(conn, column_PREVIOUS_HOST, table_LRTM_VS);

				// shows columns of table after modification
				metaData = conn.getMetaData();
				if(LOGGER.isLoggable(Level.FINEST)){
					logColumnInfo(metaData, table_LRTM_VS);
				}
			}
		} catch (Exception e) {
			if(LOGGER.isLoggable(Level.SEVERE)){
				LOGGER.log(Level.SEVERE, "\n Exception." + " Message: " + e.getMessage(), e);
			}
		}
		// try to close connection
		try { 
			// This is reached on both success and failure, because the catch above swallows
			// everything.
			if (conn != null) conn.close();
		} catch (SQLException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "\n SQL Exception while close() connection."
						+ " Message: \n" + e.getMessage(), e);
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS, METHODNAME);
		}
	}

	/**
	 * Add a column to the specified table if it doesn't exist in it. If the column exist, 
	 * this method will do nothing.
	 * @param conn		The connection
	 * @param colName	The column name to be added
	 * @param tableName	The table name in which colName should be added
	 */
	private static void addColumn(Connection conn, String colName, String tableName){

		PreparedStatement stmt = null;
		try {
			// Checking first keeps repeated runs from issuing a second ALTER. A SQLException
			// during the check reads as "absent", and the ALTER is then tried.
			if(!LocalEnsembleMigration.doesColumnExistInTable(conn, colName, tableName)){
				// For example, this builds "ALTER TABLE LRTM_VS ADD PREVIOUSHOST VARCHAR(255)".
				// The names are concatenated into the SQL, so they must be valid identifiers.
				String sql = "ALTER TABLE " + tableName + " ADD " + colName + " VARCHAR(255)";
				LOGGER.log(Level.INFO, "Adding column with sql statement : " + sql);
				// prepare statement
				stmt = conn.prepareStatement(sql);
				// execute query
				stmt.execute();
			}else{
				if(LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST, "No need to add column " + colName + " to table");
				}
			}
		} catch (SQLException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "\n Exception. Message: " + e.getMessage(), e);
			}
		}
		// try to close statement 
		try {
			if (stmt != null) stmt.close();
		} catch (SQLException e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "\n SQL Exception." + " Message: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * check if the specified column is a part of the specified table 
	 * @param conn			The connected datadbase connection
	 * @param columnName	The column name to check
	 * @param tableName		The table name to check
	 * @return	true if the column exist in the table
	 */
	public static boolean doesColumnExistInTable(Connection conn,
			String columnName, String tableName) {
		
        boolean exists = false;
        ResultSet result = null;
        Statement stmt = null;
        try{
        	stmt = conn.createStatement();
        	// Column names come from the result set metadata of the query, not from
        	// DatabaseMetaData. Metadata indices start at 1.
        	result = stmt.executeQuery("SELECT * FROM " + tableName);
        	ResultSetMetaData meta = result.getMetaData();
        	int col = meta.getColumnCount();
        	String colName = null;
            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.log(Level.FINEST, "Number of Column : " + col + "\n" + "Columns Name: ");
            }
        	for(int i = 1; i <= col; i++){
        		colName = meta.getColumnName(i);
        		// compareTo is exact and case-sensitive. The loop keeps going after a match only
        		// for logging.
        		if(colName.compareTo(columnName) == 0){
        			exists = true;
        		}
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, colName);
                }
        	}
        } catch (SQLException e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "SQL Exception." + " Message: " + e.getMessage(), e);
            }
            // Any SQLException, not only a missing table, reports the column as absent.
            exists = false;
        }
        // try to close statement & result set
        try{
			if (stmt != null) stmt.close();
			if (result != null) result.close();
        } catch (SQLException e) {
            if (LOGGER.isLoggable(Level.SEVERE)) {
                LOGGER.log(Level.SEVERE, "SQL Exception." + " Message: " + e.getMessage(), e);
            }
        }

        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.log(Level.FINEST, "It is " + exists + " that column [" + columnName + "] " +
            		"exist in Table [" + tableName + "]");
        }

		return exists;
	}

	/**
	 * List the columns' name and type of the specified table
	 * @param metaData		The metadata of the connected database
	 * @param tableName		The name of table to check
	 */
	private static void logColumnInfo(DatabaseMetaData metaData, String tableName) {
		final String METHODNAME = "listColumnInfo";

		ResultSet result = null;
		String name = null;
		String type = null;
		
		LOGGER.entering(CLASS, METHODNAME);
		try {
			// Null catalog, schema and column pattern mean no filtering on those; the table name
			// is used as a pattern.
			result = metaData.getColumns(null, null, tableName, null);
			LOGGER.log(Level.FINEST, "Table [" + tableName + "] has the following columns");
			while (result.next()){
				name = result.getString("COLUMN_NAME");
				type = result.getString("TYPE_NAME");
				int size = result.getInt("COLUMN_SIZE");
				LOGGER.log(Level.FINEST, "Column name: [" + name +
						"]; type: [" + type + "]; size: [" + size + "]");
			}
		} catch (Exception se){
			if(LOGGER.isLoggable(Level.SEVERE)){
				LOGGER.log(Level.SEVERE, "SQL Exception." + " Message: " + se.getMessage(), se);
			}
		}
		// try to close result set
		try{
			if (result != null) result.close();
		}catch(SQLException e){
			if(LOGGER.isLoggable(Level.SEVERE)){
				LOGGER.log(Level.SEVERE, "SQL Exception whilc close() result." + " Message: " + e.getMessage(), e);
			}
		}
		LOGGER.exiting(CLASS, METHODNAME);
	}

	/**
	 * List the columns' name of the specified table
	 * @param conn			The connected datadbase connection
	 * @param tableName		The name of table to check
	 */
	private static void logColumnInfo(Connection conn, String tableName) {
		Statement stmt = null;
		ResultSet result = null;

		// get name columns of this table
		try{
			stmt = conn.createStatement();
			result = stmt.executeQuery("SELECT * FROM " + tableName);
			ResultSetMetaData meta = result.getMetaData();
			int col = meta.getColumnCount();
			if(LOGGER.isLoggable(Level.FINEST)){
				LOGGER.log(Level.FINEST, "Number of Column : " + col + "\n" + "Columns Name: ");
			}
			for(int i = 1; i <= col; i++){
				String colName = meta.getColumnName(i);
				if(LOGGER.isLoggable(Level.FINEST)){
					LOGGER.log(Level.FINEST, colName);
				}
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "SQL Exception." + " Message: " + e.getMessage(), e);
			}
		}
		// try to close statement & result
		try{
			if (stmt != null) {
				stmt.close();
			}
			if (result != null) {
				result.close();
			}
		}catch(SQLException e){
			if (LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "SQL Exception." + " Message: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Determine if the specified table exist in the database
	 * @param connection	The database connection
	 * @param tableName		The table name of which will be checked
	 * @return true if the specified table exist in the database
	 */
	private static boolean doesTableExist(Connection connection, String tableName){
		boolean result = false;
		// "where 1=0" returns no rows, so this only tests whether the query can run. Any
		// SQLException counts as the table being absent.
		String query = "select * from  " + tableName + " where 1=0";
		Statement stmt = null;
		ResultSet rs = null;
		try{
			stmt = connection.createStatement();
			rs = stmt.executeQuery(query);
			result = true;
			// closed here, or the open result set would block the ALTER TABLE that follows
			rs.close();
			stmt.close();
		}catch(SQLException e){
			result = false;
		}finally{
			try{
				if (stmt != null) stmt.close();
			}catch(SQLException e){
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "SQL Exception." + " Message: " + e.getMessage(), e);
				}
			}
		}
		return result;
	}

}
