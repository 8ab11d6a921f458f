/*
 * Callbacks the presenter uses to report whether a message was sent.
 */
package com.welrelix.almoazin.ui.help.customer_service;

public interface CustomerServiceView {
    void addMessageSucess(String message);
    void addMessageFailed(String message);
}
