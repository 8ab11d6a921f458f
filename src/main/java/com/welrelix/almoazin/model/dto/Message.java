/*
 * Holds one package-private message type string, with no accessors.
 */
package com.welrelix.almoazin.model.dto;

public class Message {

    String messageType;
}
