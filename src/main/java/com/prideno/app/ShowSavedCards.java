/*
 * Shows the saved payment cards held in the shared GlobalApplication.cards list, one row per card,
 * with holder name, masked number, brand image, expiry and verification status. CardListAdapter
 * reads that list directly on every getCount and getView call, so any change to the list must be
 * followed by notifyDataSetChanged. A row's remove button deletes the matching card from the
 * shared list and passes a delete to ProfileCardSaver, but only while NetworkChecker reports a
 * connection. Tapping the status hands the card to CardVerifier.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.NetworkChecker;

import model.AppConfig;
import model.CardInfo;
import model.GlobalApplication;
import model.ProfileCardSaver;

public class ShowSavedCards extends Activity
{
    /**
     * Loaded in onCreate and applied to row text views when rows are inflated, so it must be set
     * before the adapter is attached.
     */
    Typeface typeface;
    ImageView logoView;
    TextView titleView;
    
    ListView cardListView;
    GlobalApplication app;
    
    /**
     * Created in onCreate and consulted by every row's remove button at click time.
     */
    NetworkChecker networkChecker;
    
    /**
     * Kept in each row's tag so a recycled row skips its findViewById lookups; cardId is a text
     * view whose text is read back later to find the card to remove.
     */
    private final class CardViewHolder {
        TextView cardId;
        TextView cardName;
        TextView cardNumber;
        TextView cardExpiry;
        Button removeButton;
        ImageView cardTypeImage;
        TextView verifyStatus;
    }
    
    /**
     * Adapter for the saved card list
     */
    final class CardListAdapter extends BaseAdapter
    {
        int selectedIndex = 0;
        
        @Override
        public final int getCount() {
            // The count follows the shared list live, so rows change only once
            // notifyDataSetChanged is called.
            return GlobalApplication.cards.size();
        }

        @Override
        public final Object getItem(int position) {
            return GlobalApplication.cards.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
            ViewGroup parent)
        {
            LayoutInflater mInflater = LayoutInflater.from(ShowSavedCards.this);
            CardViewHolder holder;
            
            // A row is inflated and its holder filled only when no recycled view is offered;
            // otherwise the tagged holder is reused, so every field below must be set on each call
            // or a recycled row would keep the previous card's value.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.saved_card_layout, null);
                holder = new CardViewHolder();
                holder.cardName = (TextView) convertView.findViewById(
                    R.id.CardNameShow);
                holder.cardName.setTypeface(typeface);
                holder.cardNumber = (TextView) convertView.findViewById(
                    R.id.CardNoShow);
                holder.cardNumber.setTypeface(typeface);
                holder.cardExpiry = (TextView) convertView.findViewById(
                    R.id.CardExpireShow);
                holder.cardExpiry.setTypeface(typeface);
                holder.cardTypeImage = (ImageView) convertView.findViewById(
                    R.id.CardTypeImage);
                holder.removeButton = (Button) convertView.findViewById(
                    R.id.CardRemoveBtn);
                holder.verifyStatus = (TextView) convertView
                    .findViewById(R.id.tv_verify_card);
                holder.removeButton.setTypeface(typeface);
                holder.cardId = (TextView) convertView.findViewById(
                    R.id.CardId);
                
                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            
            
            // Position indexes the same shared list that getCount measures.
            final CardInfo card = GlobalApplication.cards.get(position);
            // This text is the key the remove button matches on, so it must hold the current
            // card's id before any click.
            holder.cardId.setText(card.cardId);
            holder.cardName.setText(card.holderName);
            holder.cardNumber.setText(GlobalApplication.maskNumber(card.number));
            
            // Any card brand other than "Visa Card" (case ignored) gets the master card image,
            // including an empty type.
            if (card.category.equalsIgnoreCase("Visa Card")) {
                holder.cardTypeImage.setImageDrawable(getResources()
                    .getDrawable(R.drawable.visa_card_show));
            } else {
                holder.cardTypeImage.setImageDrawable(getResources()
                    .getDrawable(R.drawable.master_card_show));
            }
            
            // The listener reads the id text at click time, so a recycled row removes whichever
            // card it shows when tapped.
            final CardViewHolder holderRef = holder;

            // remove button action from list view row
            holder.removeButton.setOnClickListener(
                new View.OnClickListener() {
                        public final void onClick(View v) {
                            // Offline, nothing is removed and only a toast appears.
                            if (networkChecker.isConnected()) {
                                // Cards are matched by id, trimmed and with case ignored; the
                                // first match is removed.
                                for (CardInfo card: GlobalApplication.cards) {
                                    if (card.cardId
                                        .equalsIgnoreCase(holderRef.cardId
                                            .getText().toString().trim())) {
                                        // The loop breaks right after removing, so iteration never
                                        // continues over the changed list.
                                        GlobalApplication.cards.remove(card);
                                        // The delete action and the removed card's id are handed
                                        // to ProfileCardSaver.
                                        new ProfileCardSaver(ShowSavedCards.this, "Delete", card.cardId);
                                        // Redraws the rows so the count reflects the shorter list.
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            } else {
                                Toast.makeText(ShowSavedCards.this, 
                                    "No Internet Connection found", 
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
            
            // Copied into finals so the status click listener below can capture them.
            final String verifyStatus = card.verifyStatus;
            final String rawImageName = card.cardImageName;
            final String idImageName = card.idImageName;
            
            // Status codes: "0" Verify Now, "1" Verified, "2" Rejected, "3" Pending. Codes 1 to 3
            // set a status colour.
            if (verifyStatus.equalsIgnoreCase("0")) {
                holder.verifyStatus.setText("Verify Now");
                // The row's plain text colour, in place of a reused row's status colour
                holder.verifyStatus.setTextColor(holder.cardExpiry.getTextColors());
            } else if (verifyStatus.equalsIgnoreCase("1")) {
                holder.verifyStatus.setText("Verified");
                holder.verifyStatus.setTextColor(getResources().getColor(R.color.Green));
            } else if (verifyStatus.equalsIgnoreCase("2")) {
                holder.verifyStatus.setText("Rejected");
                holder.verifyStatus.setTextColor(getResources().getColor(R.color.Red));
            } else if (verifyStatus.equalsIgnoreCase("3")) {
                holder.verifyStatus.setText("Pending");
                holder.verifyStatus.setTextColor(getResources().getColor(R.color.YellowGreen));
            }
            // Set for every status code, including any code outside "0" to "3".
            holder.verifyStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CardVerifier(card, verifyStatus, rawImageName, idImageName, ShowSavedCards.this).handleStatus();
                }
            });
            
            // Example: month "04" and year "27" show "04/27"; if either is empty the expiry view
            // is hidden. Both branches set visibility because a recycled row may carry the other
            // state.
            if (!card.expiryMonth.equalsIgnoreCase("") &&
                !card.expiryYear.equalsIgnoreCase("")) {
                holder.cardExpiry.setText(card.expiryMonth + "/" +
                    card.expiryYear);
                holder.cardExpiry.setVisibility(View.VISIBLE);
            } else {
                holder.cardExpiry.setVisibility(View.GONE);
            }
            return convertView;
        }
        
    }
    
    /**
     * Click event of the back button
     * @param v the current view object
     */
    public void backLayOut(View v)
    {
        this.finish();
    }
    
    /**
     * Click event of the logo, acts as the home button
     * @param v the view object of current layout
     */
    public void pridenoLogoClick(View v)
    {
        // AppConfig.maxCacheEntries is returned as the result code, then MainActivity is started
        // with CLEAR_TOP so activities above an existing MainActivity are removed.
        setResult(AppConfig.maxCacheEntries);
        this.finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_card_activity);
        app = GlobalApplication.getInstance();
        
        // The shared cardsChanged flag is cleared when this screen opens.
        if (app.cardsChanged) {
            app.cardsChanged = false;
        }
        
        networkChecker = new NetworkChecker(this);
        
        // view creation and property setting using custom font type
        typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
        
        logoView = (ImageView)findViewById(R.id.logoImage);
        
        titleView = (TextView) findViewById(R.id.titleLabel);
        titleView.setText("Saved Card");
        titleView.setTypeface(typeface);
        
        // create list view and setup adapter 
        cardListView = (ListView) findViewById(R.id.cardListView);
        // Attached last, after typeface and networkChecker are set, since row creation and the
        // remove button use both.
        cardListView.setAdapter(new CardListAdapter());
    }
}
