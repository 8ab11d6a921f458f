/*
 * Shows a title-less dialog that asks for an ayah number and reports the user's choice through
 * OnAyahListener. Play sends the typed number, Save asks for a bookmark, and Cancel only closes
 * the dialog. The layout and all button handlers are set up in the constructor, so
 * setOnAyahListener must be called before Save or Play is pressed.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.ui.appSettings.view.dialogs.LocationRVAdapter;
import com.welrelix.almoazin.util.CustomListener;

import java.util.List;

public class EnterAyahNumberDialog extends Dialog {

    TextView addLocationTV;
    List<CustomLocation> filteredCustomLocation;
    LocationRVAdapter locationRVAdapter;

    Context context;
    private OnAyahListener onAyahListener;

    List<CustomLocation> locations;

    CustomListener.OnSelectCustomLocation onSelectCustomLocation;
    Button btnPlayer, btnSave, btnCancel;
    EditText mAyahNumberET;

    public EnterAyahNumberDialog(Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enter_ayah_number);

        // A ColorDrawable with no color set is transparent, so only the layout's own background is
        // drawn behind the content.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        mAyahNumberET = findViewById(R.id.mAyahNumberET);
        btnPlayer = findViewById(R.id.btnPlayer);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(view -> dismiss());

        // The listener runs before dismiss, while the dialog is still showing.
        btnSave.setOnClickListener(view -> {
            onAyahListener.onSaveBookMark();
            dismiss();
        });


        btnPlayer.setOnClickListener(view -> {
            // Empty input keeps the dialog open and shows a short toast prompt instead of calling
            // onPlay.
            if (!mAyahNumberET.getText().toString().isEmpty()) {
                // The text is parsed as a decimal int; for example, "12" calls onPlay(12) and then
                // closes the dialog.
                onAyahListener.onPlay(Integer.parseInt(mAyahNumberET.getText().toString()));
                dismiss();
            } else {
                Toast.makeText(context, "ادخل رقم الاية", Toast.LENGTH_SHORT).show();
            }

        });

    }

    public OnAyahListener getOnAyahListener() {
        return onAyahListener;
    }

    public void setOnAyahListener(OnAyahListener onAyahListener) {
        this.onAyahListener = onAyahListener;
    }

    public void setOnSelectCustomLocation(CustomListener.OnSelectCustomLocation onSelectCustomLocation) {
        this.onSelectCustomLocation = onSelectCustomLocation;
    }

    /**
     * Implemented by the dialog's host. onPlay receives the parsed ayah number; onSaveBookMark
     * carries no data, so the host decides what to mark.
     */
    public interface OnAyahListener {
        void onPlay(int ayahNumber);

        void onSaveBookMark();
    }

}
