/*
 * Decides, from a status code, whether to open the card verification screen, show the uploaded
 * card and ID images in a dialog, or offer both. handleStatus is the entry point. For the image
 * dialog, showVerificationDialog builds the dialog and decodes whichever images already exist
 * under AppConfig.cacheDir. It downloads any missing ones through PromoImageTask, and
 * showCardImages fills and shows the dialog once both loaded flags are set. The flags, bitmaps and
 * dialog are fields shared between the setup code and the download callbacks.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

import com.network.request.ResultCallback;

import model.AppConfig;
import model.CardInfo;
import model.PromoImageTask;

public final class CardVerifier {
    Activity activity;
    private final String status;
    private CardInfo card;
    /**
     * File names only, each joined to AppConfig.cacheDir to build the cached image path.
     */
    private final String cardImageName,idImageName;
    private Dialog dialog;
    Bitmap cardBitmap,idBitmap;
    /**
     * A flag turns true when its bitmap is decoded from cache or its download callback runs.
     * Callbacks read the other flag so showCardImages runs only once both are set.
     */
    boolean idLoaded,cardLoaded;

    public CardVerifier(CardInfo card,String status,String cardImageName,String idImageName,Activity activity ) {
        this.status = status;
        this.cardImageName = cardImageName;
        this.idImageName = idImageName;
        this.activity = activity;
        this.card = card;
    }

    public final void handleStatus() {
        // A status other than "0" to "3" does nothing, and a null status makes the string switch
        // throw NullPointerException.
        switch(status) {
            case "0":
                openVerifyActivity();
                break;
            case "1":
                showVerificationDialog();
                break;
            // A rejected card gets a choice: view the submitted images, or start verification
            // again with the same card data.
            case "2":{
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("This card has been rejected on basis of given data");
                        builder.setPositiveButton("Show Details", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                               showVerificationDialog();
                            }
                        });
                        builder.setNegativeButton("Verify Again", new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int id) {
                               openVerifyActivity();
                            }
                        });
                        builder.show();
                break;
            }
            case "3":
                showVerificationDialog();

        }
    }

    final void openVerifyActivity(){
        // CLEAR_TOP makes an existing VerifyCardActivity in the task come forward, with activities
        // above it removed, instead of a second copy being stacked.
        final Intent intent = new Intent(activity, VerifyCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With no card the verification screen opens with no prefilled extras.
        if (card != null){
            intent.putExtra("card_number", card.number);
            intent.putExtra("card_month", card.expiryMonth);
            intent.putExtra("card_exp", card.expiryYear);
            intent.putExtra("card_holder", card.holderName);
            intent.putExtra("card_type", card.cardType);
            intent.putExtra("card_category", card.category);
        }
        activity.startActivity(intent);
    }

    final void showVerificationDialog(){
        // The dialog is built when at least one image name is non-empty; with both empty only the
        // toast is shown.
        if(!TextUtils.isEmpty(cardImageName) || !TextUtils.isEmpty(idImageName)) {
            dialog = new Dialog(activity);
            final Window window = dialog.getWindow();
            if (window != null) {
                // requestFeature must come before setContentView, so the title is removed first
                // and the layout set after it in both branches.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.card_verification_details);
                // Copies the window's current attributes and overrides only the size, so the
                // dialog spans the screen width and is as tall as its content.
                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            } else {
                dialog.setContentView(R.layout.card_verification_details);
            }

            dialog.setCanceledOnTouchOutside(true);


            // For a cache directory "/c" and name "card.jpg" the path is "/c/card.jpg".
            final String cardPath = AppConfig.cacheDir + File.separator + cardImageName,
                    idPath = AppConfig.cacheDir + File.separator + idImageName;

            File file1 = new File(Uri.parse(cardPath).toString());
            File file2 = new File(idPath);

            if(!file1.exists()){
                cardLoaded = false;
            } else {
                cardLoaded = true;
                // decodeFile returns null when the file cannot be decoded; setImageBitmap(null)
                // then leaves that view empty.
                cardBitmap = BitmapFactory.decodeFile(cardPath);}
            if(!file2.exists()){
                idLoaded = false;
            } else {
                idLoaded = true;
                idBitmap = BitmapFactory.decodeFile(idPath);}
           // download whichever images are not cached yet, then show them
           if(!cardLoaded && !idLoaded){
               // Neither image is cached: one task fetches both names, and its callback decodes
               // both paths and shows the dialog; responseCode and response are not read.
               PromoImageTask task = new PromoImageTask(new ResultCallback() {
                   @Override
                   public void onResult(int responseCode, String response) {
                       cardLoaded = true;
                       idLoaded = true;
                       cardBitmap = BitmapFactory.decodeFile(cardPath);
                       idBitmap = BitmapFactory.decodeFile(idPath);
                       showCardImages();
                   }
               });
               task.execute(cardImageName,idImageName);
           } else if(!cardLoaded){
               PromoImageTask task = new PromoImageTask(new ResultCallback() {
                   @Override
                   public void onResult(int responseCode, String response) {
                       cardLoaded = true;
                       cardBitmap = BitmapFactory.decodeFile(cardPath);
                       // In this branch idLoaded is already true, so the dialog shows as soon as
                       // the card image arrives.
                       if(idLoaded) {
                           showCardImages();
                       }
                   }
               });
               task.execute(cardImageName);
           } else if(!idLoaded){
               PromoImageTask task = new PromoImageTask(new ResultCallback() {
                   @Override
                   public void onResult(int responseCode, String response) {
                       idLoaded = true;
                       idBitmap = BitmapFactory.decodeFile(idPath);
                       // Likewise cardLoaded is already true here, so the dialog shows once the ID
                       // image arrives.
                       if(cardLoaded) {
                           showCardImages();
                       }
                   }
               });
               task.execute(idImageName);
           } else {
               // Both images were cached, so the dialog is shown at once with no download.
               showCardImages();
           }
        } else {
            Toast.makeText(activity," No Card Image & Id Proof ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs only after showVerificationDialog has created dialog; before that, dialog is null. The
     * dialog becomes visible only here, after both bitmaps are set, unless the user has left the
     * screen while the images were loading.
     */
    final void showCardImages(){
        if (activity.isFinishing()) {
            return;
        }
        // These views come from the layout that showVerificationDialog set as the dialog's
        // content.
        ImageView card = (ImageView) dialog.findViewById(R.id.uploaded_card_image),
                id = (ImageView) dialog.findViewById(R.id.uploaded_id_image);
        card.setImageBitmap(cardBitmap);
        id.setImageBitmap(idBitmap);
        dialog.show();
    }
}
