/*
 * Builds the design version string by joining its three parts with dots, which gives "0.7.14".
 */
package com.solvario.a1mobile.define;

/**
 * Version definitions
 */
public class DefineVersion {
    public  final static String DESIGN_VERSION_MAJOR    = "0";
    public  final static String DESIGN_VERSION_MINOR    = "7";
    public  final static String DESIGN_VERSION_REVISION = "14";
    public  final static String DESIGN_VERSION = DESIGN_VERSION_MAJOR + "." + DESIGN_VERSION_MINOR + "." + DESIGN_VERSION_REVISION;
}
