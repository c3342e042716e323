/*
 * Shows a borderless, title-less end-of-game dialog sized from the "height" and "width" arguments,
 * with the "score" argument in large red text. Retry, main menu and the back key each send a
 * message string to the host activity through Communicator and then dismiss. The host is cast to
 * Communicator on attach, so it must implement that interface.
 */
package com.welverex.teacher2;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Needs an arguments Bundle with int entries "height", "width" and "score" before it is shown;
 * getArguments() is read without a null check.
 */
public class GameEnd extends DialogFragment {

    //Instance of the parent Activity
    Communicator communicator;
    //The dialog controls
    ImageView retry, mainmenu;
    TextView textViewScore, textView1, textView2, dummyTextView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Object with instance of Interface Communicator
        communicator = (Communicator) activity;
    }

    //Setup back press listener for dialog
    @Override
    public void onResume() {
        super.onResume();
        //Set the keylisteners back button
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                boolean backstatus = false;
                // Back acts like the retry button, and returning true consumes the key so the
                // dialog's default cancel on back does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //Tell the parent activity to retry
                    communicator.onDialogMessage("retry");
                    //Dismiss the dialog
                    dismiss();
                    backstatus = true;
                }

                // Keys other than back return false and keep their default handling.
                return backstatus;
            }
        });

    }

    //On create
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        //Get the dialog object
        Dialog d = super.onCreateDialog(savedInstanceState);
        //Request without the title
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Transparent background
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setWindowAnimations(R.style.DialogAnimation);
        //Set the dialog view
        d.setContentView(R.layout.gameend);
        //Set cancelable on touch outside to false
        d.setCanceledOnTouchOutside(false);
        //Get the screen width
        int screenHeight = getArguments().getInt("height");
        int screenWidth = getArguments().getInt("width");

        //Set dialog width height
        d.getWindow().setLayout(screenWidth - (screenWidth / 20), screenHeight / 2);

        //View setup
        textViewScore = (TextView) d.findViewById(R.id.gameendscore);
        textView1 = (TextView) d.findViewById(R.id.gameend1);
        textView2 = (TextView) d.findViewById(R.id.gamend2);
        dummyTextView = (TextView) d.findViewById(R.id.dummyTextView);

        retry = (ImageView) d.findViewById(R.id.retry);
        mainmenu = (ImageView) d.findViewById(R.id.mainmenu);

        //Sizes setting
        retry.getLayoutParams().width = screenWidth / 4;
        retry.getLayoutParams().height = screenHeight / 12;
        mainmenu.getLayoutParams().width = screenWidth / 4;
        mainmenu.getLayoutParams().height = screenHeight / 12;
        // Text sizes are raw pixels taken from screen height; for 1920 that is 64 px here, 240 px
        // for the score and 106 px for the two labels.
        dummyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 30);
        textViewScore.setTextColor(Color.parseColor("#db0a0a"));
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Softplain.ttf");
        textViewScore.setTypeface(customFont);
        textViewScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 8);
        // getInt returns 0 when "score" is missing, so the dialog would show 0.
        textViewScore.setText(String.valueOf(getArguments().getInt("score")));
        textView1.setTextColor(Color.BLACK);
        customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Softplain.ttf");
        textView1.setTypeface(customFont);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 18);

        textView2.setTextColor(Color.BLACK);
        customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Softplain.ttf");
        textView2.setTypeface(customFont);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight / 18);
        //Retry button
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The message is sent before dismiss, so the host acts while the dialog is still
                // attached.
                communicator.onDialogMessage("retry");
                dismiss();
            }
        });
        //Main menu button
        mainmenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                communicator.onDialogMessage("mainmenu");
                dismiss();
            }
        });
        return d;
    }
    //Callback to the parent activity
    interface Communicator {
        //Receives the button chosen in the dialog
        public void onDialogMessage(String message);
    }
}
