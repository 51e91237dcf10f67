package com.bramerel.wonder.editor.prefrence;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class mPreferenceTest {

    @Test
    public void boundTitleAndSummaryAreWhite() {
        mPreference preference = new mPreference(RuntimeEnvironment.getApplication());
        preference.setTitle("Title");
        preference.setSummary("Summary");
        View view = preference.getView(null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(Color.WHITE, ((TextView) view.findViewById(android.R.id.title)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) view.findViewById(android.R.id.summary)).getCurrentTextColor());
    }
}
