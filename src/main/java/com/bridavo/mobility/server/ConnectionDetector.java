package com.bridavo.mobility.server;

/**
 * LoginFragment only declares a field of this type; it has no members.
 */
public class ConnectionDetector {

}
