/*
 * Lists response code strings as compile-time constants, each named after its value. Callers get
 * the values inlined at compile time, so changing one means recompiling them. Some values contain
 * letters, such as 209A, P0000 and G00, so they have to be compared as strings; parsing them as
 * integers would fail.
 */
package com.syvovex.jetcop2pbankmacausdk.constant;

public class ResponseCodes {
	
	/**
	 * These are String rather than int constants, so they sit beside the alphanumeric codes and
	 * can serve as string switch labels.
	 */
	public static final String code100 = "100";
	public static final String code101 = "101";
	public static final String code102 = "102";
    public static final String code103 = "103";
    
	public static final String code200 = "200";
    public static final String code201 = "201";

    public static final String code202 = "202";
    public static final String code208 = "208";
    /**
     * The letter suffixes make two distinct codes from one number, and "209A" equals neither
     * "209B" nor "209".
     */
    public static final String code209A = "209A";
    public static final String code209B = "209B";
    public static final String code210 = "210";
    public static final String code211 = "211";
	public static final String code300 = "300";
	public static final String code301 = "301";
	public static final String code302 = "302";
	public static final String code303 = "303";
    public static final String code304 = "304";
    public static final String code305 = "305";
    public static final String code306 = "306";
	public static final String code500 = "500";
	public static final String code501 = "501";
	public static final String code502 = "502";
	public static final String code503 = "503";
	public static final String code504 = "504";
	public static final String code505 = "505";
	public static final String code506 = "506";
	public static final String code507 = "507";
    public static final String code508 = "508";
    public static final String code509 = "509";
    public static final String code510 = "510";
    public static final String code511 = "511";

	public static final String code603 = "603";
	public static final String code604 = "604";

	/**
	 * Codes that begin with a letter put an underscore after "code" in the name, but the value
	 * itself has no underscore.
	 */
	public static final String code_P0000 = "P0000";
	public static final String code_P9999 = "P9999";

    public static final String code900 = "900";
    public static final String code901 = "901";
    public static final String code902 = "902";
    public static final String code903 = "903";
    public static final String code904 = "904";
    public static final String code905 = "905";
    public static final String code906 = "906";
    public static final String code907 = "907";
    public static final String code908 = "908";
    public static final String code909 = "909";
    public static final String code910 = "910";
    public static final String code911 = "911";
    public static final String code912 = "912";
    public static final String code913 = "913";
    public static final String code914 = "914";
    public static final String code915 = "915";
    public static final String code916 = "916";
    public static final String code917 = "917";
    public static final String code918 = "918";
    public static final String code919 = "919";
    public static final String code920 = "920";
    public static final String code921 = "921";
    public static final String code922 = "922";
    public static final String code923 = "923";
    public static final String code924 = "924";
    public static final String code925 = "925";
    public static final String code926 = "926";
    public static final String code927 = "927";
    public static final String code928 = "928";
    public static final String code929 = "929";
    public static final String code930 = "930";
    public static final String code931 = "931";
    public static final String code932 = "932";
    public static final String code933 = "933";
    public static final String code934 = "934";
    public static final String code935 = "935";
    public static final String code936 = "936";
    public static final String code937 = "937";
    public static final String code938 = "938";
    public static final String code939 = "939";
    public static final String code940 = "940";
    public static final String code941 = "941";
    public static final String code942 = "942";
    public static final String code943 = "943";
    public static final String code944 = "944";
    public static final String code945 = "945";
    public static final String code946 = "946";
    public static final String code947 = "947";
    public static final String code948 = "948";
    /**
     * Both constants hold "949", so equals cannot tell them apart, and the two cannot serve as
     * case labels in the same string switch.
     */
    public static final String code949First = "949";
    public static final String code949Second = "949";
    public static final String code950 = "950";
    public static final String code951 = "951";
    public static final String code952 = "952";
    public static final String code953 = "953";
    public static final String code954 = "954";
    public static final String code955 = "955";
    public static final String code956 = "956";
    public static final String code957 = "957";
    public static final String code958 = "958";
    public static final String code959 = "959";
    public static final String code960 = "960";
    public static final String code961 = "961";
    public static final String code962 = "962";
    public static final String code963 = "963";
    public static final String code966 = "966";
    public static final String code967 = "967";
    public static final String code968 = "968";
    public static final String code969 = "969";

    public static final String code974 = "974";
    public static final String code975 = "975";

    /**
     * G codes are zero-padded to two digits, so "G01" does not equal "G1".
     */
    public static final String code_G00 = "G00";
    public static final String code_G01 = "G01";
    public static final String code_G02 = "G02";
    public static final String code_G03 = "G03";
    public static final String code_G04 = "G04";
    public static final String code_G05 = "G05";
    public static final String code_G06 = "G06";
    public static final String code_G07 = "G07";
    public static final String code_G08 = "G08";
    public static final String code_G09 = "G09";
    public static final String code_G10 = "G10";
}
