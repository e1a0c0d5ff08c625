/*
 * Constants shared by the how-to-flash screens: intent extra keys, endpoint templates built on one
 * server prefix, image sizes and a page length. Templates with %d or %s are filled with
 * String.format, as HowFlashDetail does for UPDATE_VIEWER.
 */
package com.alberio.cybevan;

public class ConfigHowFlash {
	public static final String VIDEO_PATH 	 				= "VIDEO_PATH";

	public static final String		SERVER					= "http://appdata.example/APP-FSFD/";
	public static final String 		LIST_ALL_FILM			= SERVER + "flashhow_list.php";
	/**
	 * The HOT, NEW and RANDOM templates take a start offset and a count, so String.format(NEW, 0,
	 * 22) gives SERVER + "flashhow_list.php?from=0&length=22".
	 */
	public static final String 		HOT	  					= SERVER + "flashhow_list.php?hot=xxx&from=%d&length=%d";
	public static final String 		NEW	  					= SERVER + "flashhow_list.php?from=%d&length=%d";
	public static final String 		SEARCH_BY_TITLE	  		= SERVER + "flashhow_list.php?title=%s";
	public static final String 		RANDOM	  				= SERVER + "flashhow_list.php?random=xxx&from=%d&length=%d";
	public static final int 		LIST_ITEM_IMAGE_SIZE 	= 100;
	public static final int 		PIC_DETAIL_IMAGE_SIZE 	= 250;
	public static final String 		IMAGE_HOST				= SERVER + "%s";
	public static final String 		UPDATE_VIEWER			= SERVER + "flashhow_viewer.php?id=%s&viewer=%s";
	public static final String 		VIDEO_SEARCH_URL	 	= "VIDEO_SEARCH_URL";
	public static final int 		LENGTH_OF_LOAD			= 22;
	public static final String		VIDEO_OBJECT			=	"VIDEO_OBJECT";
}
