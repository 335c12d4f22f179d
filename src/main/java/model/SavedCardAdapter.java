/*
 * Supplies the rows of a saved-card list, one per entry in app.cards; each row has a radio button,
 * a CVV field and a verification status. A radio tap clears the selected flag on every card except
 * the tapped one, fills cardStore from the tapped card and calls notifyDataSetChanged. The rebind
 * of every row then shows the CVV input only on the selected card. When the list holds a single
 * card, binding its row selects it without any tap. Typed CVV text also goes to cardStore, so the
 * chosen card and its CVV end up together.
 */
package model;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.CardVerifier;
import com.prideno.app.R;

/**
 * Adapter over app.cards. A card's selected flag holds the selection, and the chosen card's
 * details are copied into the shared Card instance.
 */
public final class SavedCardAdapter extends BaseAdapter{
	/**
	 * Holds the views of one row, found once at inflation and kept in the view's tag so a recycled
	 * row skips findViewById.
	 */
	private final class CardViewHolder {
		ImageView cardIcon;
		TextView cardNumber, cardName, expiryText, statusText, cvvLabel;
		EditText cvvInput;
		RadioButton radioButton;
		LinearLayout cvvLayout;
	}
	
	Activity activity;
	CardInfo cardStore = CardInfo.getInstance();
	GlobalApplication app = GlobalApplication.getInstance();
	int selectedIndex = 0;
	
	public SavedCardAdapter(Activity a) {
		activity = a;
	}

	@Override
	public int getCount() {
		// The adapter reads app.cards live, so any change to that list must be followed by
		// notifyDataSetChanged.
		return app.cards.size();
	}

	@Override
	public Object getItem(int position) {
		return app.cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		CardViewHolder holder;
		
		if(view == null) {
			view = inflater.inflate(R.layout.saved_card_show_payment_layout, null);
			holder = new CardViewHolder();
			holder.cardIcon = (ImageView) view.findViewById(R.id.image_card_category);
			holder.cardNumber = (TextView) view.findViewById(R.id.paymentSavedCardNameNo);
			holder.cardName = (TextView) view.findViewById(R.id.paymentCardName);
			holder.expiryText = (TextView) view.findViewById(R.id.paymentCardExpires);
			holder.cvvInput = (EditText) view.findViewById(R.id.paymentCVVNo);
			holder.radioButton = (RadioButton) view.findViewById(R.id.paymentRadio);
			holder.cvvLabel = (TextView) view.findViewById(R.id.paymentTxtCVV);
			holder.statusText = (TextView) view.findViewById(R.id.tv_card_status);
			holder.cvvLayout = (LinearLayout) view.findViewById(R.id.cvvLayout);
			// A new row starts with the CVV section hidden; the selection checks below reveal it.
			holder.cvvLayout.setVisibility(View.GONE);
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) view.getTag();
		}
		
		// Listeners are set on every bind because a recycled row may now show a different card.
		// This one opens a title-less, full-width CVV help image that a tap outside closes.
		holder.cvvLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity);
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		        dialog.setCanceledOnTouchOutside(true);
		        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		        dialog.getWindow().setAttributes(lp);
		        dialog.setContentView(R.layout.cvv_image_layout);
		        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        dialog.show();
			}
		});
		
		final CardViewHolder finalHolder = holder;
		
		holder.cvvInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The watcher copies only while the field has focus, so the programmatic
				// setText("") on deselected rows does not wipe the stored CVV.
				if(finalHolder.cvvInput.isFocused()) {
					// Keep the typed CVV on the selected card.
					cardStore.cardCvv = s.toString();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
		});
		
		CardInfo cardToDisplay = app.cards.get(position);		
		String cardNo = cardToDisplay.numberPrefix;
		// The start index comes from the raw number's length, so for a 16-character number the
		// last 8 characters of the masked string follow the prefix. A number shorter than 8
		// characters gives a negative index, and substring throws.
		holder.cardNumber.setText(cardNo + app.maskNumber(cardToDisplay.number).substring(cardToDisplay.number.length() - 8));
		
		// matches tests the whole string as a regular expression. These names hold no special
		// characters, so each test is an exact comparison, and any other category gets the generic
		// card icon.
		if(cardToDisplay.category.matches("Maestro")) {
			holder.cardIcon.setImageResource(R.drawable.maestro_card);
		} else if(cardToDisplay.category.matches("Visa Card")) {
			holder.cardIcon.setImageResource(R.drawable.visa_card);
		} else if(cardToDisplay.category.matches("Master Card")) {
			holder.cardIcon.setImageResource(R.drawable.master_card);
		} else if(cardToDisplay.category.matches("RuPay")) {
			holder.cardIcon.setImageResource(R.drawable.rupay);
		} else {
			holder.cardIcon.setImageResource(R.drawable.card_number);
		}
		
		// If only one card is available then make it selected by default.
		if(app.cards.size() <= 1) {			
			// CVV entry is offered only when both expiry fields are non-empty.
			if(!cardToDisplay.expiryMonth.equalsIgnoreCase("") && !cardToDisplay.expiryYear.equalsIgnoreCase("")) {
				holder.cvvLayout.setVisibility(View.VISIBLE);
			}
			
			cardStore.number = cardToDisplay.number;
			cardStore.holderName = cardToDisplay.holderName;
			cardStore.expiryMonth = cardToDisplay.expiryMonth;
			cardStore.numberPrefix = cardToDisplay.numberPrefix;
			cardStore.cardType = cardToDisplay.cardType;
			cardStore.category = cardToDisplay.category;
			cardStore.expiryYear = cardToDisplay.expiryYear;			
			// Setting the flag makes the selected-row branch below check this row's radio button.
			app.cards.get(position).selected = true;
		}
		
		// If either expiry part is missing, the expiry line is hidden; otherwise it shows the
		// month and year after "Expires ".
		if(cardToDisplay.expiryMonth.equalsIgnoreCase("") 
				|| cardToDisplay.expiryYear.equalsIgnoreCase("")) {
			if(holder.expiryText.getVisibility() == View.VISIBLE) {
				holder.expiryText.setVisibility(View.GONE);
			}
		} else {
			if(holder.expiryText.getVisibility() == View.GONE) {
				holder.expiryText.setVisibility(View.VISIBLE);
			}			
			holder.expiryText.setText("Expires " + cardToDisplay.expiryMonth + "/" + cardToDisplay.expiryYear);
		}
		
		holder.cardName.setText(cardToDisplay.holderName.trim());
		
		// The radio button's view id is its position, and the click loop matches that id against
		// card indexes. A tap on the row at position 2 selects card 2 and clears all the others.
		holder.radioButton.setId(position);
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int itr = 0; itr < app.cards.size(); itr++) {
					if(v.getId() == itr) {
						CardInfo clickedCard = app.cards.get(itr);
						cardStore.number = clickedCard.number;
						cardStore.holderName = clickedCard.holderName;
						cardStore.expiryMonth = clickedCard.expiryMonth;
						cardStore.numberPrefix = clickedCard.numberPrefix;
						cardStore.cardType = clickedCard.cardType;
						cardStore.category = clickedCard.category;
						cardStore.expiryYear = clickedCard.expiryYear;						
						app.cards.get(itr).selected = true;
					} else {
						app.cards.get(itr).selected = false;
					}
				}
				// Rebinding every visible row applies the new flags to the radio checks and the
				// CVV sections.
				notifyDataSetChanged();
			}
		});
		
		// Both branches set the checked state and the CVV section because a recycled row may carry
		// them over from another card.
		if(cardToDisplay.selected) {
			holder.radioButton.setChecked(true);
			
			if(cardToDisplay.expiryMonth.equalsIgnoreCase("") && cardToDisplay.expiryYear.equalsIgnoreCase("")) {
				holder.expiryText.setVisibility(View.GONE);
			} else {
				holder.cvvLayout.setVisibility(View.VISIBLE);
				holder.cvvInput.setEnabled(true);
				holder.cvvLabel.setEnabled(true);
			}
		} else {
			holder.cvvInput.setText("");
			holder.radioButton.setChecked(false);
			holder.cvvLayout.setVisibility(View.GONE);
			holder.cvvInput.setEnabled(false);
			holder.cvvLabel.setEnabled(false);
			
			if(cardToDisplay.expiryMonth.equalsIgnoreCase("") 
					|| cardToDisplay.expiryYear.equalsIgnoreCase("")) {
				holder.expiryText.setVisibility(View.GONE);
			}			
			
			if(app.cards.size() <= 1) {
				try {
					((ListView) activity.findViewById(R.id.savedCardListView)).setDivider(null);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "Internal app error", Toast.LENGTH_SHORT).show();
				}
				
				if(!cardToDisplay.expiryMonth.equalsIgnoreCase("") && !cardToDisplay.expiryYear.equalsIgnoreCase("")) {
					holder.cvvLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		
		final String verifyStatus = cardToDisplay.verifyStatus;
		// These final copies let the click listener keep this bind's card and status after the row
		// is reused.
		final CardInfo card = cardToDisplay;
		
		// TextUtils.isEmpty also covers null. Statuses 0 to 3 map to Verify Now, Verified,
		// Rejected and Pending, and any other value sets no text.
		if(!TextUtils.isEmpty(verifyStatus)) {
			switch (verifyStatus) {
				case "0" :
					holder.statusText.setText("Verify Now");				
					break;
					
				case "1" :
					holder.statusText.setText("Verified");
					holder.statusText.setTextColor(activity.getResources().getColor(R.color.Green));
					break;
					
				case "2" :
					holder.statusText.setText("Rejected");
					holder.statusText.setTextColor(activity.getResources().getColor(R.color.Red));
					break;
					
				case "3" :
					holder.statusText.setText("Pending");
					holder.statusText.setTextColor(activity.getResources().getColor(R.color.YellowGreen));
					break;
				
				default :
					break;
			}
			
			holder.statusText.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Passes the card, its status and its two image names to a new CardVerifier,
					// then calls its handleStatus.
					new CardVerifier(card, verifyStatus, card.cardImageName, card.idImageName, activity).handleStatus();					
				}
			});
		} else {
			// A reused row keeps neither the status nor the click of the card it showed before
			holder.statusText.setText("");
			holder.statusText.setOnClickListener(null);
		}
		
		return view;
	}

}
