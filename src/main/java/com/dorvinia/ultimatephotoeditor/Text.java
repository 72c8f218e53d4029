/*
 * Editing screen for a text overlay: it previews the typed text in a TextView, lets the user pick
 * one of fifteen bundled fonts and a colour, and on Done renders the preview layout to a bitmap.
 * State is shared through TextActivity's static fields. Text, typeface and colour are read on
 * start to restore the last edit. Colour is written on every picker OK, but text, typeface and the
 * rendered bitmap are written only on Done. Because Done writes into TextActivity.textImage, that
 * field must already refer to a live ImageView, so this screen is meant to be started from
 * TextActivity.
 */
package com.dorvinia.ultimatephotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Text extends Activity {

    EditText editText;
    TextView textView;
    /**
     * Fifteen font buttons, each drawn in the typeface it applies to the preview, plus the cancel,
     * done and colour buttons.
     */
    Button fontButton1, fontButton2, fontButton3, fontButton4, fontButton5, fontButton6, fontButton7, fontButton8, fontButton9, fontButton10,
            fontButton11, fontButton12, fontButton13, fontButton14,fontButton15, cancelButton, doneButton, textColorButton;
    /**
     * Layout holding the preview text; its drawing cache becomes the bitmap handed back on Done.
     */
    RelativeLayout canvasLayout;

    /**
     * Typefaces loaded on each onCreate; each one both styles its own button and is applied to the
     * preview when that button is clicked.
     */
    Typeface austieFont, beyondWonderlandFont, christmasSnowFont, christmasEveFont, christmasLightnessFont, dickensianFont, frostyFont, gingerbreadFont, kingthingsChristmasFont,
    kingthingsEggypegFont, caneLettersFont, mountainsChristmasFont, happyChristmasFont, santaFont, scarsChristmasFont;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textdialog);


        canvasLayout = (RelativeLayout)findViewById(R.id.rt);
        textView = (TextView)findViewById(R.id.text);
        editText = (EditText) findViewById(R.id.edtext);
        textColorButton = (Button)findViewById(R.id.textcolor);

        doneButton = (Button) findViewById(R.id.done);
        cancelButton = (Button) findViewById(R.id.cancel);
        fontButton1 = (Button) findViewById(R.id.tf1);
        fontButton2 = (Button) findViewById(R.id.tf2);
        fontButton3 = (Button) findViewById(R.id.tf3);
        fontButton4 = (Button) findViewById(R.id.tf4);
        fontButton5 = (Button) findViewById(R.id.tf5);
        fontButton6 = (Button) findViewById(R.id.tf6);
        fontButton7 = (Button) findViewById(R.id.tf7);
        fontButton8 = (Button) findViewById(R.id.tf8);
        fontButton9 = (Button) findViewById(R.id.tf9);
        fontButton10 = (Button) findViewById(R.id.tf10);
        fontButton11 = (Button) findViewById(R.id.tf11);
        fontButton12 = (Button) findViewById(R.id.tf12);
        fontButton13 = (Button) findViewById(R.id.tf13);
        fontButton14 = (Button) findViewById(R.id.tf14);
        fontButton15 = (Button) findViewById(R.id.tf15);


        // createFromAsset throws if the named asset file is absent, which stops this screen from
        // starting, so these names must match the asset files exactly.
        austieFont = Typeface.createFromAsset(getAssets(), "Austie Bost Happy Holly.ttf");
        beyondWonderlandFont = Typeface.createFromAsset(getAssets(), "Beyond Wonderland.ttf");
        christmasSnowFont = Typeface.createFromAsset(getAssets(), "Christmas Snow.ttf");
        christmasEveFont = Typeface.createFromAsset(getAssets(), "christmaseve.ttf");
        christmasLightnessFont = Typeface.createFromAsset(getAssets(), "ChristmasLigtness.ttf");
        dickensianFont = Typeface.createFromAsset(getAssets(), "DickensianChristmas.ttf");
        frostyFont = Typeface.createFromAsset(getAssets(), "FROSTY__.ttf");
        gingerbreadFont = Typeface.createFromAsset(getAssets(), "Gingerbread House.ttf");
        kingthingsChristmasFont = Typeface.createFromAsset(getAssets(), "Kingthings Christmas 2.2.ttf");
        kingthingsEggypegFont = Typeface.createFromAsset(getAssets(), "Kingthings Eggypeg.ttf");
        caneLettersFont = Typeface.createFromAsset(getAssets(), "KR Cane Letters.ttf");
        mountainsChristmasFont = Typeface.createFromAsset(getAssets(), "MountainsofChristmas-Regular.ttf");
        happyChristmasFont = Typeface.createFromAsset(getAssets(), "PWHappyChristmas.ttf");
        santaFont = Typeface.createFromAsset(getAssets(), "SANTBSB_.ttf");
        scarsChristmasFont = Typeface.createFromAsset(getAssets(), "Scars before christmas.ttf");

        fontButton1.setTypeface(austieFont);
        fontButton2.setTypeface(beyondWonderlandFont);
        fontButton3.setTypeface(christmasSnowFont);
        fontButton4.setTypeface(christmasEveFont);
        fontButton5.setTypeface(christmasLightnessFont);
        fontButton6.setTypeface(dickensianFont);
        fontButton7.setTypeface(frostyFont);
        fontButton8.setTypeface(gingerbreadFont);
        fontButton9.setTypeface(kingthingsChristmasFont);
        fontButton10.setTypeface(kingthingsEggypegFont);
        fontButton11.setTypeface(caneLettersFont);
        fontButton12.setTypeface(mountainsChristmasFont);
        fontButton13.setTypeface(happyChristmasFont);
        fontButton14.setTypeface(santaFont);
        fontButton15.setTypeface(scarsChristmasFont);

        // Restores the previous text into both the preview and the input; the shared text starts
        // as an empty string, so a first visit shows nothing.
        textView.setText(TextActivity.text);
        editText.setText(TextActivity.text);
        // A null typeface means no font has been chosen yet, so the layout's default font stays.
        if(TextActivity.textTypeface!=null) {
            textView.setTypeface(TextActivity.textTypeface);
        }
        // The shared colour defaults to opaque black, which is non-zero, so this normally runs;
        // only a value of 0 (fully transparent black) leaves the layout's own colour.
        if(TextActivity.textColor!=0){
            textView.setTextColor(TextActivity.textColor);
        }

        // Copies the whole input into the preview after every edit, so the preview always shows
        // the full current text rather than just the changed part.
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s) {
                textView.setText(editText.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s,int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before, int count) {
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the colour picker seeded with the shared colour. OK applies the colour to
                // the preview and stores it in the shared field at once, so it is kept even if the
                // user later presses Cancel on this screen.
                new AmbilWarnaDialog(Text.this, TextActivity.textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        textView.setTextColor(color);
                        TextActivity.textColor = color;
                    }

                    // Cancelling the picker leaves both the preview and the shared colour
                    // unchanged.
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }
                }).show();
            }
        });

        // Font clicks change only the preview; the chosen typeface reaches TextActivity only when
        // Done reads it back from the preview.
        fontButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(austieFont);
            }

        });

        fontButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(beyondWonderlandFont);
            }

        });

        fontButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(christmasSnowFont);
            }

        });

        fontButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(christmasEveFont);
            }

        });

        fontButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(christmasLightnessFont);
            }

        });

        fontButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(dickensianFont);
            }

        });

        fontButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(frostyFont);
            }

        });

        fontButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(gingerbreadFont);
            }

        });

        fontButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(kingthingsChristmasFont);
            }

        });

        fontButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(kingthingsEggypegFont);
            }

        });

        fontButton11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(caneLettersFont);
            }

        });

        fontButton12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(mountainsChristmasFont);
            }

        });

        fontButton13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(happyChristmasFont);
            }

        });

        fontButton14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(santaFont);
            }

        });

        fontButton15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setTypeface(scarsChristmasFont);
            }

        });

        // Closes without storing text, typeface or bitmap, so the overlay in TextActivity stays as
        // it was; a colour already confirmed in the picker remains stored.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cache is switched on just for this capture and switched off again right
                // after.
                canvasLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                canvasLayout.setDrawingCacheEnabled(false);
                // The snapshot of the whole preview layout becomes the overlay image in
                // TextActivity; text and typeface are saved so that reopening this screen restores
                // them.
                TextActivity.textImage.setImageBitmap(bitmap);
                TextActivity.text = textView.getText().toString();
                TextActivity.textTypeface = textView.getTypeface();
                finish();
            }

        });
    }
}
