package com.almevio.lihuo.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The example game: only the host's part of the SDK's calls. */
public class GameActivity extends Activity {
    /** What the game was told by the SDK, in order (the launcher prints it). */
    public static final List<String> EVENTS = new ArrayList<>();
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("Demo game");
        root.addView(status);
        for (String label : new String[]{"Pay", "Logout", "Exit"}) {
            Button button = new Button(this);
            button.setText(label);
            button.setTag(label);
            root.addView(button);
        }
        setContentView(root);
    }

    void event(String event) {
        EVENTS.add(event);
        status.setText(event);
    }
}
