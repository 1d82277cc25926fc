/*
 * Holds the application's configuration as public static fields: server directories, repository
 * settings, URLs, image sizes and a database connection string. None of the fields are final, so
 * any code can reassign them at runtime, and every later reader sees the new value.
 */
package com.obnonia.agileauthor.utility;

public class SystemVariables {
	
	// base directories on the server
	public static String INSTANCE = "development";

	/**
	 * Directory values differ in their trailing slash (this one has it, BASESTATIC does not), so
	 * code joining paths must follow each field's own form.
	 */
	public static String BASEINCLUDE = "C:/Users/user/Documents/workspace/Agile/WebContent/";
	
	/**
	 * These four fields together give the repository type, root URL and login.
	 */
	public static String SVNTYPE = "local";
	public static String SVNPATH = "file:///c:/sw/svnrepos/";
	public static String SVNUSERNAME  = "appuser";
	public static String SVNPASSWORD  = "CHANGE_ME";

	public static String APPPATH = "/Agile";
	public static String BASESTATIC = "C:/Users/user/Documents/workspace/Agile/WebContent/static";
	public static String BASESVNCHECKOUT = "C:/Users/user/Documents/NewProject/localCheckout";
	
	// base urls for locating resources
	public static String BASESTATICURL = "/Agile/static";
	public static String BASECOMMENTURL = "http://local.publisher.example/Agile";
	public static String BASEAPPURL = "http://local.publisher.example/Agile";
	
	public static String LOGINURL = "http://local.publisher.example/Agile/Login";
	// address of the account server
	public static String ACCOUNTSERVER = "account.publisher.example";
	
	public static String JARBASE = "";

	public static String BASEINDEX = "C:/Users/user/Documents/workspace/Agile/WebContent/indexes";

	public static String BASECOMMENTS = "/Agile/static/LiveBook/Samples";

	public static String INCLUDESDIR = "/Agile/includes/";
	
	public static String CHATBRIDGEBASE = "http://local.publisher.example/Agile/";


	public static int IMAGEHEIGHT = 400;
	public static int IMAGEWIDTH = 600;
	public static int WEBIMAGEHEIGHT = 400;
	public static int WEBIMAGEWIDTH = 500;
	public static int IMAGERESOLUTION = 96;
	
	/**
	 * JDBC URL for MySQL that carries the user and password as query parameters instead of
	 * separate fields.
	 */
	public static String CHATBRIDGEDB = "jdbc:mysql://localhost/chatbridgelog?user=appuser&password=CHANGE_ME";



	
}
