/*
 * Holds the app's shared constants: server URL templates filled in with String.format, keys for
 * Intent extras, page and image sizes, fragment tag names and small lookup arrays. Paged templates
 * take two %d values, the start offset and the count, while search templates take a %s query term
 * and, in the WITH_ID variants, a second %s for an item id.
 */
package com.daldaren.cybevan;

public class FSFDConfig {

	public static final String SERVER = "http://firmware-host.example/APP-FSFD/";
	public static final String SERVER_NhaSx = "http://firmware-host.example/APP-FSFD/";
	/**
	 * The %s takes an image path that is appended to the server folder.
	 */
	public static final String IMAGE_HOST = "http://firmware-host.example/APP-FSFD/%s";

	public static final String LIST_ALL_FILM= "http://firmware-host.example/APP-FSFD/phone_listall.php";
	/**
	 * Paged templates are filled as String.format(template, from, length); with from 42 and
	 * LENGTH_OF_LOAD 42 the request asks for the 42 items after the first 42.
	 */
	public static final String RANDOM="http://firmware-host.example/APP-FSFD/phone_listall.php?random=xxx&from=%d&length=%d";
	public static final String HOT_FILM="http://firmware-host.example/APP-FSFD/phone_listall.php?hot=xxx&from=%d&length=%d";
	public static final String NEW_FILM="http://firmware-host.example/APP-FSFD/phone_listall.php?from=%d&length=%d";
	
	/**
	 * NhaSx_ListViewFrag pages with this template when its starting URL contains random, and with
	 * NEW_NHASX otherwise.
	 */
	public static final String RANDOM_NHASX="http://firmware-host.example/APP-FSFD/nhasx_list.php?random=xxx&from=%d&length=%d";
	public static final String HOT_NHASX="http://firmware-host.example/APP-FSFD/nhasx_list.php?hot=xxx&from=%d&length=%d";
	public static final String NEW_NHASX="http://firmware-host.example/APP-FSFD/nhasx_list.php?from=%d&length=%d";
	
	
    /**
     * Both the item id and the viewer value are inserted as strings.
     */
    public static final String UPDATE_VIEWER = "http://firmware-host.example/APP-FSFD/phone_viewer.php?id=%s&viewer=%s";
         
    public static final String SEARCH_BY_TITLE = "http://firmware-host.example/APP-FSFD/phone_listall.php?title=%s";
    

	/**
	 * Built by concatenating SERVER, so these stay compile-time constants and follow any change to
	 * SERVER, unlike the literal URLs above.
	 */
	public static final String SEARCH_BY_MODEL_NAME = SERVER + "phone_listall.php?model_name=%s";
    public static final String SEARCH_BY_MODEL_NAME_WITH_ID = SERVER + "phone_listall.php?model_name=%s&id=%s";
    
    public static final String SEARCH_BY_MODEL_CODE = SERVER + "phone_listall.php?model_code=%s";
    public static final String SEARCH_BY_MODEL_CODE_WITH_ID = SERVER + "phone_listall.php?model_code=%s&id=%s";


    public static final String SEARCH_BY_MODEL_LIST = SERVER + "phone_listall.php?model_list=%s";
    public static final String SEARCH_BY_MODEL_LIST_WITH_ID = SERVER + "phone_listall.php?model_list=%s&id=%s";
    
    public static final String SEARCH_BY_ROM_TYPE = SERVER + "phone_listall.php?rom_type=%s";
    public static final String SEARCH_BY_ROM_TYPE_WITH_ID = SERVER + "phone_listall.php?rom_type=%s&id=%s";


    public static final String SEARCH_BY_SUBCAT = SERVER + "phone_listall.php?subcategory_giamdan=%s";
    public static final String SEARCH_BY_SUBCAT_WITH_ID = SERVER + "phone_listall.php?subcategory_giamdan=%s&id=%s";
    public static final String SEARCH_BY_SUBCAT_RAND = SERVER + "phone_listall.php?subcategory_rand=%s";
    
    public static final String SEARCH_BY_LINHVUC = SERVER + "phone_listall.php?linhvuc=%s";
    
    public static final String SEARCH_BY_NhaSx = SERVER + "nhasx_list.php?nhasx=%s";
    public static final String SEARCH_BY_NhaSx_WITH_ID = SERVER + "nhasx_list.php?nhasx=%s&id=%s";
    
    
    public static final String NHASX = SERVER + "phone_listall.php?nhasx=%s";
    
	/**
	 * Intent extra keys; the favourite adapter puts an item's title under VIDEO_SEARCH_URL and the
	 * item itself under VIDEO_OBJECT.
	 */
	public static final String VIDEO_OBJECT = "VIDEO_OBJECT";
	public static final String VIDEO_PATH = "VIDEO_PATH";
	public static final String VIDEO_SEARCH_URL = "VIDEO_SEARCH_URL";
	/**
	 * Items per page; NhaSx_ListViewFrag advances its offset by this on each load-more and rolls
	 * it back by the same amount when a page fails.
	 */
	public static final int LENGTH_OF_LOAD =42;
	public static final int PIC_DETAIL_IMAGE_SIZE = 250;
	public static final int LIST_ITEM_IMAGE_SIZE = 100;
	
	public static final String NhaSxFragment="NhaSxFragment";
	public static final String ModelCODEFragment="ModelCODEFragment";
	public static final String ModelNameFragment="ModelNameFragment";
	public static final String DP="DP";
	public static final String Fragment ="SubCatFragment";
	public static final String WatchFilmFragment = "WatchFilmFragment";
	public static final String DITICHFragment = "DITICHFragment";
	public static final String THOIKYFragment = "THOIKYFragment";
	public static final String SUKIENFragment = "SUKIENFragment";
	public static final String PHONGSUFragment = "PHONGSUFragment";
	public static final String NHANVATFragment = "NHANVATFragment";
	public static final String HOIDAPPHAPLUAT = "HOIDAPPHAPLUAT";
	/**
	 * Has no entries, so code indexing it must check its length first.
	 */
	public static final String[] hoidapphapluat = {
		

	};


	public static final String[] nhasx = {
		   "",

	};
	public static final String[] model_code = {
		   "",

	};
	
	public static final String[] model_name = {
		   "",

	};
	
	public static final String[] diaphuong = {
		   "",

	};
	
}
