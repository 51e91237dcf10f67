// Stand-in for the ColorPickerView library's colour picker dialog: red, green, blue (and alpha)
// SeekBars over a preview of the colour, and an OK button that hands the colour to the host
// activity, which implements ColorPickerDialogListener.
package afzkl.development.colorpickerview.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialogFragment extends DialogFragment {
    // Alpha, red, green, blue.
    private final SeekBar[] bars = new SeekBar[4];
    private View preview;

    /** Implemented by the host activity. */
    public interface ColorPickerDialogListener {
        /** The colour chosen with OK. */
        void onColorSelected(int dialogId, int color);

        /** The dialog was dismissed. */
        void onDialogDismissed(int dialogId);
    }

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okText, int initialColor, boolean showAlpha) {
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlpha);
        ColorPickerDialogFragment dialog = new ColorPickerDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        boolean showAlpha = args.getBoolean("alpha");
        int color = showAlpha ? args.getInt("color") : args.getInt("color") | 0xFF000000;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (args.getString("title") != null) {
            TextView title = new TextView(getActivity());
            title.setText(args.getString("title"));
            root.addView(title);
        }
        preview = new View(getActivity());
        preview.setBackgroundColor(color);
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        SeekBar.OnSeekBarChangeListener update = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(color());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(getActivity());
            bars[i].setMax(255);
            bars[i].setProgress((color >>> (24 - 8 * i)) & 0xFF);
            bars[i].setOnSeekBarChangeListener(update);
            if (i > 0 || showAlpha) {
                root.addView(bars[i]);
            }
        }
        Button ok = new Button(getActivity());
        ok.setText(args.getString("ok", "OK"));
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt("id"), color());
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }

    private int color() {
        return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(),
                bars[3].getProgress());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
    }
}
