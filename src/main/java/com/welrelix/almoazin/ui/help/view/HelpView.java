/*
 * Receives the list of help tips the presenter picks for this device.
 */
package com.welrelix.almoazin.ui.help.view;

import java.util.List;

public interface HelpView {

    void showMessages(List<String> messages);
}
