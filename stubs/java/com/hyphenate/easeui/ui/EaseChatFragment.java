package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's chat fragment (no real IM): it shows the partner named in its
 * arguments ("name", else "userId") and an input whose sent texts are listed here as message
 * bubbles. A tap on a bubble goes to onMessageBubbleClick. Views: android.R.id.title (partner),
 * list (bubbles), edit (input), button1 (send).
 */
public class EaseChatFragment extends Fragment {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_NAME = "name";

    protected final List<String> messages = new ArrayList<>();
    protected ArrayAdapter<String> adapter;
    protected EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        Bundle args = getArguments();
        String name = args == null ? null : args.getString(EXTRA_NAME, args.getString(EXTRA_USER_ID));
        title.setId(android.R.id.title);
        title.setText(name);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, messages);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMessageBubbleClick(messages.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        inputView = new EditText(getActivity());
        inputView.setId(android.R.id.edit);
        bar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                if (text.trim().length() > 0) {
                    messages.add(text);
                    adapter.notifyDataSetChanged();
                    inputView.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    /**
     * A tap on a message bubble; nothing by default.
     */
    protected void onMessageBubbleClick(String message) {
    }

    /**
     * Leaves the chat: closes its activity.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
