/*
 * Builds the view, then creates the presenter with this activity as its HelpView. It shows an
 * empty list so the no-tips note appears at once, and only then asks the presenter for messages.
 * The presenter answers through showMessages, which replaces the adapter's contents and switches
 * which of the list and the note is visible. The adapter, created empty in initViews, holds the
 * only copy of the shown strings.
 */
package com.welrelix.almoazin.ui.help.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.help.persenter.HelpPersenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Help screen: the tips HelpPersenter gives for this phone's maker. While no tips are given, a
 * short note says so.
 */
public class NewHelpActivity extends BaseActivity implements HelpView {

    Toolbar toolbar;
    ListView helpMessagesLV;
    TextView tvNoMessages;

    HelpPersenter helpPersenter;
    ArrayAdapter<String> messagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_help);
        initViews();
        // Must come after initViews: showMessages below, and any answer from the presenter, write
        // to messagesAdapter and the two views, which are null before it runs.
        helpPersenter = new HelpPersenter(this);
        showMessages(new ArrayList<>());
        helpPersenter.getMessages();
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helpMessagesLV = findViewById(R.id.helpMessagesLV);
        tvNoMessages = findViewById(R.id.tvNoMessages);

        messagesAdapter = new ArrayAdapter<>(this, R.layout.help_message_item, new ArrayList<>());
        helpMessagesLV.setAdapter(messagesAdapter);
    }

    @Override
    public void showMessages(List<String> messages) {
        // Replaces rather than appends, so a second delivery does not duplicate tips. A null list
        // leaves the adapter empty, and the note is shown.
        messagesAdapter.clear();
        if (messages != null) {
            messagesAdapter.addAll(messages);
        }
        boolean empty = messagesAdapter.getCount() == 0;
        tvNoMessages.setVisibility(empty ? View.VISIBLE : View.GONE);
        helpMessagesLV.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
