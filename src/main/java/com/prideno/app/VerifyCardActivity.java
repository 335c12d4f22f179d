/*
 * Lets the user photograph a payment card and a photo ID with the camera app, previews each shot,
 * and uploads both files for verification. Each of the two photo slots follows the same path: a
 * tap calls openCamera with that slot's request code, onActivityResult routes the result by code
 * to setPhotoFromIntent or loadScaledPhoto, which fill the slot's bitmap, file and views, and the
 * clear methods reset them. Submit needs both files and a connection before startUpload hands them
 * to an UploadFileTask, which reports back through onResult. When started with card extras, a
 * summary of that card is shown at the top. onTouch pans and pinch-zooms the image view it is
 * attached to through a shared matrix and mode.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.NetworkChecker;
import com.network.request.ResultCallback;
import com.network.request.UploadFileTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.AppConfig;
import model.GlobalApplication;
import model.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCardActivity extends Activity implements OnTouchListener, ResultCallback {
	
	/**
	 * Supplies the user's email id sent with the upload.
	 */
	PreferenceStore helper;
	Context context;
	/**
	 * For each slot, the image view shows the preview, the remove button clears it, and the click
	 * image is shown only while the slot is empty.
	 */
	ImageView cardImage, idImage, removeCardButton, removeIdButton, clickCardImage, clickIdImage;
	EditText cardImageText, idImageText;
	TextView sampleLabel, uploadCardLabel;
	Button submitButton;
	/**
	 * Read from the launch intent, and still null when no card extras were passed; it goes to the
	 * upload unchanged.
	 */
	String cardNumber;
	RelativeLayout cardDetailsLayout, menuGuideLayout;
	Intent launchIntent;
	private Animation zoomInAnim, zoomOutAnim;
	private Bitmap cardBitmap,idBitmap;
	/**
	 * The JPEG that gets uploaded; null means the slot is empty, which is what submit checks.
	 */
	private  File cardFile,idFile;
	/**
	 * Passed to startActivityForResult and matched again in onActivityResult, setPhotoFromIntent
	 * and loadScaledPhoto to tell the two slots apart.
	 */
	final int CARD_REQUEST = 1;
	final int ID_REQUEST = 2;
	/**
	 * matrix is the transform applied to the view; savedMatrix is a snapshot taken when a gesture
	 * starts, so each move is computed from it instead of piling up on earlier moves.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	// Remember some things for zooming
	PointF start = new PointF();
	/**
	 * Midpoint between the two fingers, used as the fixed point of scaling.
	 */
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch began; the zoom scale is newDist / oldDist.
	 */
	float oldDist = 1f;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify_card);
		
		helper = new PreferenceStore(this);
		context = this;
		launchIntent = getIntent();
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		TextView titleLabel = (TextView)findViewById(R.id.titleLabel);
		titleLabel.setText("VIP Customer");
		titleLabel.setTypeface(typeface);
		menuGuideLayout = (RelativeLayout)findViewById(R.id.menu_guide);
		cardDetailsLayout = (RelativeLayout)findViewById(R.id.layout_card_details);
		
		// Only card_number is checked; the other card extras are read without their own checks.
		if(launchIntent != null && launchIntent.hasExtra("card_number")){
			cardDetailsLayout.setVisibility(View.VISIBLE);
			TextView cardNumberText = (TextView) findViewById(R.id.tv_card_no);
			TextView cardHolderText = (TextView) findViewById(R.id.tv_card_holder);
			TextView cardExpiryText = (TextView) findViewById(R.id.tv_card_expiry);
			ImageView cardCategoryImage = (ImageView) findViewById(R.id.iv_card_category);
			cardNumber = launchIntent.getStringExtra("card_number");
			String cardMonth= launchIntent.getStringExtra("card_month");
			String cardExpiry = launchIntent.getStringExtra("card_exp");
			String cardHolder = launchIntent.getStringExtra("card_holder");
			String cardType = launchIntent.getStringExtra("card_type");
			String cardCategory = launchIntent.getStringExtra("card_category");
			if(!TextUtils.isEmpty(cardNumber)){
				// Shows the card type followed by the masked number from index length-8 on, so a
				// 16-digit number shows the masked string from index 8 onward.
				cardNumberText.setText(cardType + GlobalApplication.maskNumber(cardNumber).substring(cardNumber.length() - 8));
			}
			cardHolderText.setText(cardHolder);
			cardExpiryText.setText("Expires "+ cardMonth +"/"+ cardExpiry);
			// matches is a whole-string regex test; these literals hold no regex symbols, so it
			// acts as an exact match. Any other category gets the generic card image.
			if (cardCategory.matches("Maestro"))
				cardCategoryImage.setImageResource(R.drawable.maestro_card);
			else if (cardCategory.matches("Visa Card"))
				cardCategoryImage.setImageResource(R.drawable.visa_card);
			else if (cardCategory.matches("Master Card"))
				cardCategoryImage.setImageResource(R.drawable.master_card);
			else if (cardCategory.matches("RuPay"))
				cardCategoryImage.setImageResource(R.drawable.rupay);
			else
				cardCategoryImage.setImageResource(R.drawable.card_number);
		}else {
			cardDetailsLayout.setVisibility(View.GONE);
		}
			
		TextView cardInfo      = (TextView) findViewById(R.id.card_instruction);
		TextView idInfo        = (TextView) findViewById(R.id.id_instruction);
		cardInfo.setTypeface(typeface);
		idInfo.setTypeface(typeface);
		
		clickCardImage            = (ImageView) findViewById(R.id.iv_click_card_img);
		cardImage             = (ImageView) findViewById(R.id.image_view_card);
		removeCardButton         = (ImageView) findViewById(R.id.iv_remove_card);
		
		clickIdImage            = (ImageView) findViewById(R.id.iv_click_id_img);
		idImage            = (ImageView) findViewById(R.id.image_view_id);
		removeIdButton           = (ImageView) findViewById(R.id.iv_remove_id);
				
		cardImageText        = (EditText) findViewById(R.id.text_card_image);
		idImageText          = (EditText) findViewById(R.id.text_id_image);
		sampleLabel        = (TextView) findViewById(R.id.tv_sample);
		uploadCardLabel    = (TextView) findViewById(R.id.tv_upload_card);
		submitButton     	= (Button) findViewById(R.id.submit_uploads);
			
		uploadCardLabel.setTypeface(typeface);
		cardImageText.setTypeface(typeface);
		idImageText.setTypeface(typeface);
		submitButton.setTypeface(typeface);
		
		zoomInAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		
		menuGuideLayout.setVisibility(View.VISIBLE);
		menuGuideLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHelpDialog();
			}
		});
		// The click image, the text field and the upload label all open the camera for the card
		// slot.
		clickCardImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openCamera(CARD_REQUEST);	
			}
		});
		
		cardImageText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCamera(CARD_REQUEST);
			}
		});
		
		clickIdImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openCamera(ID_REQUEST);	
			}
		});
		
		idImageText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openCamera(ID_REQUEST);	
			}
		});
		
		removeCardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clearCardPhoto();
			}
		});
		
		removeIdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				clearIdPhoto();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Both slots must hold a saved file. The button stays unclickable until onResult
				// runs, so a second upload can't start while one is running.
				if(cardFile != null && idFile != null){
					NetworkChecker checker = new NetworkChecker(context);
					if(checker.isConnected()){
						startUpload();
						submitButton.setClickable(false);
					}else {
						Toast.makeText(context, getString(R.string.NOINTERNET_CONNECTIVITY), Toast.LENGTH_SHORT).show();
					}	
				}else{
					Toast.makeText(context, " Upload Image of Card & photo Id proof",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		sampleLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSampleCard();
			}
		});
		
		uploadCardLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openCamera(CARD_REQUEST);	
			}		});
		
		cardDetailsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP reuses an existing ShowSavedCards in the back stack and finishes the
				// activities above it.
				Intent goToSavedCard  = new Intent(context,ShowSavedCards.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goToSavedCard);
			}
		});
	}
	
	/**
	 * Distance between the first two pointers; for example, (0,0) and (30,40) give 50. It needs at
	 * least two pointers, so it is only called on a pointer-down or while zooming.
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture leaves the slot as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CARD_REQUEST:
				// Without an output location, the camera returns a thumbnail in the "data" extra.
				// When no intent data comes back, the photo is read from the saved file path
				// instead, if there is one.
				if (data != null) {
					setPhotoFromIntent(CARD_REQUEST,data);
					// Set here because setPhotoFromIntent does not show the remove button.
					removeCardButton.setVisibility(View.VISIBLE);
				} else if (cardFile != null) {
					loadScaledPhoto(CARD_REQUEST, cardImage, cardFile.getAbsolutePath());
				}
				break;
			case ID_REQUEST:
				if (data != null) {
					setPhotoFromIntent(ID_REQUEST,data);
					removeIdButton.setVisibility(View.VISIBLE);
				} else if (idFile != null) {
					loadScaledPhoto(ID_REQUEST, idImage, idFile.getAbsolutePath());
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Decodes the photo in two passes. The first reads only the bounds, and the second decodes
	 * with a sample size. Example: a 2000x1500 photo in a 500x500 view gives min(4, 3) = 3. A side
	 * with no layout size yet counts as 1.
	 */
	private void loadScaledPhoto(int requestCode, ImageView imageView, String fileName) {
		int targetW = imageView.getWidth();
		int targetH = imageView.getHeight();
		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		// Determine how much to scale down the image
		int scaleFactor = Math.min(targetW > 0 ? photoW / targetW : 1, targetH > 0 ? photoH / targetH : 1);
		// For the card view the factor becomes 0; BitmapFactory treats any sample size of 1 or
		// less as 1, so the card decodes at full size.
		if (imageView.equals(cardImage)) {
			scaleFactor = 0;
		}
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		// The decoder rounds the sample size down to a power of two, so the 3 above decodes at
		// half size.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName, bmOptions);
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		switch (requestCode) {
		case CARD_REQUEST:
			removeCardButton.setVisibility(View.VISIBLE);
			clickCardImage.setVisibility(View.GONE);
			break;
		case ID_REQUEST:
			removeIdButton.setVisibility(View.VISIBLE);
			clickIdImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, then writes it to a new file under
	 * AppConfig.cacheDir. It returns null when the directory is missing and can't be made. An
	 * IOException is only printed, and the method returns whatever file was created by then.
	 */
	private static File saveBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		File file = null;
		try {
			// createTempFile treats this name as a prefix and adds random digits before the ".jpg"
			// suffix, so two shots in the same second still get different files.
			String fileName ="IMG" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "examplepay.jpg";
			File dir = new File(AppConfig.cacheDir);
			if (dir.exists() || dir.mkdirs()) {
				file = File.createTempFile(fileName, ".jpg", dir);
			}
			if (file == null) {
				return null;
			}
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(stream.toByteArray());
			outputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return file;
	}

	/**
	 * Takes the camera's thumbnail from the "data" extra, saves it to a file for upload, and shows
	 * it in place of the click image.
	 */
	private void setPhotoFromIntent(int requestCode,Intent data) {
		Bundle extras = data.getExtras();
		switch (requestCode) {
		case CARD_REQUEST:
			cardBitmap = (Bitmap) extras.get("data");
			cardFile   = saveBitmap(cardBitmap);
			cardImage.setImageBitmap(cardBitmap);
			cardImage.setVisibility(View.VISIBLE);
			clickCardImage.setVisibility(View.GONE);
			break;
		case ID_REQUEST:
			idBitmap = (Bitmap) extras.get("data");
			idFile   = saveBitmap(idBitmap);
			idImage.setImageBitmap(idBitmap);
			idImage.setVisibility(View.VISIBLE);
			clickIdImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes the activity; it takes a View so it can serve as a click handler.
	 */
	public void backLayOut(View v) {
		this.finish();
	}

	void startUpload() {
		ProgressDialog pd = new ProgressDialog(VerifyCardActivity.this);
		pd.setMessage("uploading");
		pd.setIndeterminate(true);
		// The progress dialog and this activity go to the task, and the result comes back through
		// onResult.
		UploadFileTask uploadFileTask = new UploadFileTask(cardFile, idFile, helper.getEmailId(),cardNumber, pd, VerifyCardActivity.this);
		uploadFileTask.execute();
	}

	void showSampleCard(){
		ImageView image = new ImageView(context);
		image.setImageResource(R.drawable.sample_card_image);
		image.setAdjustViewBounds(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(image)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public final void onResult(int requestCode, String result) {
		submitButton.setClickable(true);
		JSONObject mainJson = null;
		if (result != null) {
			try {
				mainJson = new JSONObject(result);
				String status = mainJson.getString("status");
				if(status.equals("1")){
					int requestId = mainJson.getInt("request_id");
					String message = mainJson.getString("message");
					Toast.makeText(this, message +". Your Request id is "+ requestId,Toast.LENGTH_LONG).show();
					// Clears both slots, which also deletes their files, before the activity
					// finishes.
					clearCardPhoto();
					clearIdPhoto();
					this.finish();		
				}else{
					Toast.makeText(this, getString(R.string.UNACCEPTED_SERVER_RESPONSE), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.UNACCEPTED_SERVER_RESPONSE), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Safe to call on an empty slot. deleteOnExit marks the file for removal when the process
	 * exits, in case the delete that follows fails. Nulling the file makes submit refuse until a
	 * new photo is taken.
	 */
	final void clearCardPhoto() {
		if (cardFile != null) {
			cardFile.deleteOnExit();
			cardFile.delete();
			cardFile = null;
		}
		cardBitmap = null;
		cardImage.setImageBitmap(null);
		removeCardButton.setVisibility(View.GONE);
		cardImage.setVisibility(View.GONE);
		clickCardImage.setVisibility(View.VISIBLE);
		
	}
	
	final void clearIdPhoto() {
		if (idFile != null) {
			idFile.deleteOnExit();
			idFile.delete();
			idFile = null;
		}
		idBitmap = null;
		idImage.setImageBitmap(null);
		removeIdButton.setVisibility(View.GONE);
		idImage.setVisibility(View.GONE);
		clickIdImage.setVisibility(View.VISIBLE);
	}
	
	void showHelpDialog(){
		LayoutInflater layoutInflater = getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.layout_dialog_help, null);	
		AlertDialog alertDialog =  new AlertDialog.Builder(context).setView(view).setCancelable(true)
			.setPositiveButton(R.string.ok, null)
			.create();
		TextView tv_why = (TextView) view.findViewById(R.id.tv_why_4);
		// Offsets 61 to 67 cover the word "sample" in this text; they must change if the wording
		// changes.
		SpannableString content = new SpannableString("Please show first six and last four digits of your card like sample\n");
		content.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				showSampleCard();
			}  
		}, 61, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.setSpan(new ForegroundColorSpan(Color.BLUE), 61, 67, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_why.setText(content);
		// Without LinkMovementMethod the clickable span would get no taps.
		tv_why.setMovementMethod(LinkMovementMethod.getInstance());
		// A touch outside won't close the dialog; back and OK still do.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(true);
		alertDialog.show();
	}
	
	/**
	 * No output file is given, so the camera returns only a thumbnail in the result intent.
	 */
	void openCamera(int requestFlag) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, requestFlag);
		} else {
			Toast.makeText(this, "No Camera App found.",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent rawEvent) {
		ImageView view1 = (ImageView) view;
		view1.setScaleType(ImageView.ScaleType.MATRIX);
		// Builds a text form of the event, for example "event ACTION_MOVE[#0(pid 0)=120,45]", by
		// indexing these names with the action code.
		String[] event = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE","POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = rawEvent.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(event[actionCode]);

		if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer down and up, these shifted bits give the index of the pointer that
			// changed.
			sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		for (int i = 0; i < rawEvent.getPointerCount(); i++) {
			sb.append("#").append(i);
			sb.append("(pid ").append(rawEvent.getPointerId(i));
			sb.append(")=").append((int) rawEvent.getX(i));
			sb.append(",").append((int) rawEvent.getY(i));

			if (i + 1 < rawEvent.getPointerCount())
				sb.append(";");
		}
		sb.append("]");

		switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A first finger down snapshots the transform and the touch point, then starts a drag.
			savedMatrix.set(matrix);
			start.set(rawEvent.getX(), rawEvent.getY());

			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(rawEvent);
			// Zoom starts only when the fingers are more than 5 pixels apart, since a tiny
			// starting gap would make the scale ratio swing wildly.
			if (oldDist > 5f) {
				savedMatrix.set(matrix);
				mid.set((rawEvent.getX(0) + rawEvent.getX(1)) / 2,(rawEvent.getY(0) + rawEvent.getY(1)) / 2);

				mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the remaining finger won't pan again until a
			// new first-finger down.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Moves by the full offset from the start point, applied to the snapshot.
				matrix.postTranslate(rawEvent.getX() - start.x,rawEvent.getY() - start.y);
			} else if (mode == ZOOM){
				float newDist = spacing(rawEvent);
				if (newDist > 5f) {
					matrix.set(savedMatrix);
					// Example: fingers that began 100 apart and are now 150 apart give a scale of
					// 1.5 about the saved midpoint.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		view1.setImageMatrix(matrix);
		// Returning true consumes every event, so the view keeps getting the rest of the gesture.
		return true;
	}
}
