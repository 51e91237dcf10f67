/*
 * A Preference whose title and summary text are turned white each time its row view is bound. The
 * constructors pass straight through, so it can be built from code or from XML.
 */
package com.bramerel.wonder.editor.prefrence;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class mPreference extends Preference {
    public mPreference(Context context) {
        super(context);
    }

    public mPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        // The base class binds the texts first, so the colours set afterwards take precedence.
        super.onBindView(view);

        TextView title = (TextView) view.findViewById(android.R.id.title);
        TextView info = (TextView)view.findViewById(android.R.id.summary);
        title.setTextColor(Color.WHITE);
        info.setTextColor(Color.WHITE);
    }
}
