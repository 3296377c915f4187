/*
 * Lets a user share either a member's dividend balance or a product by email, Facebook or Twitter.
 * The static starters pick the channel from a position (0 email, 1 Facebook, 2 Twitter). Email
 * goes straight to a chooser from the calling activity, while Facebook and Twitter launch this
 * activity for a result, with the member or product in the extras. onCreate reads those extras or
 * the saved state and wires the channel's post and logout buttons. onResume then logs in or
 * restores the session and fills an editable message whose length is capped and counted down per
 * channel. Posting and Facebook logout run in AsyncTasks behind one shared progress dialog, and a
 * finished post closes the activity.
 */
package com.lanvenix.rei.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lanvenix.facebook.SessionStore;
import com.lanvenix.rei.R;
import com.lanvenix.rei.data.MemberInfo;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.web.REIWebServices;
import com.lanvenix.twitter.Twitter;
import com.lanvenix.twitter.TwitterException;
import com.lanvenix.web.Bitly;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SharingActivity extends Activity
{
    private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String[] FACEBOOK_PERMISSIONS = new String[] { "publish_stream", "offline_access" };
    
    /**
     * Caps applied as an InputFilter on the message box and used by the remaining-character
     * counter: 420 characters for Facebook, 140 for Twitter.
     */
    private static final int MAX_FACEBOOK_LENGTH = 420;
    private static final int MAX_TWITTER_LENGTH = 140;

    /**
     * Extra key under which a Facebook dialog error message is handed back to the caller, together
     * with RESULT_FIRST_USER.
     */
    public static final String ERROR_MSG = "errorMsg";
    
    public static final String TWITTER_API_KEY = "YOUR_TWITTER_API_KEY";
    public static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    /**
     * Passed with the key and secret to Twitter.initialize in onCreate.
     */
    public static final String TWITTER_URI = "reisharing://twitter";

    /**
     * Position values chosen by the caller; they select the branch in the static starters,
     * onCreate and onResume, and the text watcher treats any value but FACEBOOK_ID as Twitter.
     */
    private static final int EMAIL_ID = 0;
    private static final int FACEBOOK_ID = 1;
    private static final int TWITTER_ID = 2;
    
    /**
     * MIME type set on the ACTION_SEND email intents.
     */
    private static final String EMAIL_MIME = "message/rfc822";

    public static final String SELECTION_ID = "selectionId";
    public static final String SELECTION_TEXT = "selectionText";
    
    /**
     * Request code the caller receives for Facebook and Twitter launches.
     */
    public static final int SHARING_REQUEST = 125;

    private int _selectionId;
    
    private String _selectionText;

    private MemberInfo _memberInfo;

    private ProductDetails _productDetails;

    private EditText _textView;

    private TextView _remainingCharactersView;

    private View _characterLabelView;

    private TextView _loginUserView;

    private View _loginHeadingView;

    private View _logoutButtonView;

    /**
     * Shared by the post and logout paths: each onClick replaces it, and the matching task
     * dismisses it in onPostExecute.
     */
    private ProgressDialog _dialog;

    /**
     * Stops a login loop: it is cleared before the first startLogin, so a later onResume with no
     * configured account finishes the activity instead of opening login again; logout sets it back
     * to true.
     */
    private boolean _loginToTwitter = true;

    /**
     * Rebuilt by setupFacebook on every onResume and used by the post, logout and login callbacks.
     */
    private Facebook _facebook;

    private View _postButtonView;

    @Override
    public void onCreate (Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.sharing);
        
        final Bundle myData;
        // On recreation the saved Bundle holds the same four keys that onSaveInstanceState writes,
        // so it replaces the launch extras.
        if(savedInstanceState != null)
        {
            myData = savedInstanceState;
        }
        else
        {
            Intent myIntent = getIntent();
            myData = myIntent.getExtras();
        }
        
        // The starters set only one of member info and product details; the view setup checks
        // member info first.
        _selectionId = myData.getInt(SELECTION_ID);
        _selectionText = myData.getString(SELECTION_TEXT);
        _memberInfo = (MemberInfo)myData.getParcelable("MEMBER_INFO");
        _productDetails = (ProductDetails)myData.getSerializable("ProductDetails");

        ((TextView)findViewById(R.id.navbar_title)).setText(_selectionText);

        _logoutButtonView = findViewById(R.id.navbarLogoutButton);
        _loginHeadingView = findViewById(R.id.sharingLoginHeading);
        _loginUserView = (TextView)findViewById(R.id.sharingLoginUser);
        _characterLabelView = findViewById(R.id.sharingCharacterLabel);
        _remainingCharactersView = (TextView)findViewById(R.id.sharingCharacterCount);
        _textView = (EditText)findViewById(R.id.sharingMessage);
        _postButtonView = findViewById(R.id.sharingPostButton);

        _textView.addTextChangedListener(new SharingTextWatcher());
        
        // Initialized for every channel, email included, so it is ready before createTwitter or
        // setupTwitter use it.
        Twitter.initialize(this, TWITTER_API_KEY, TWITTER_SECRET, TWITTER_URI);

        // Only button listeners are attached here. Login and message setup happen in onResume,
        // which runs again each time the activity returns to the front, for example after a login
        // screen.
        switch(_selectionId)
        {
        // The static starters send email without opening this activity, so nothing is wired for
        // it.
        case EMAIL_ID:
            break;

        case FACEBOOK_ID:
            createFacebook();
            break;

        case TWITTER_ID:
            createTwitter();
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs after every onCreate and on each return to the front; for Facebook this rebuilds
        // the session object, and for Twitter it may start login or finish.
        switch(_selectionId)
        {
        case EMAIL_ID:
            break;

        case FACEBOOK_ID:
            setupFacebook();
            break;

        case TWITTER_ID:
            setupTwitter();
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);

        // Writes the same keys onCreate reads back, so a recreated activity keeps its channel and
        // its member or product.
        outState.putInt(SELECTION_ID, _selectionId);
        outState.putString(SELECTION_TEXT, _selectionText);
        outState.putParcelable("MEMBER_INFO", _memberInfo);
        outState.putSerializable("ProductDetails", _productDetails);
    }

    /**
     * Used after a logout, so no editor or buttons show until a session is set up again.
     */
    private void hideViews()
    {
        _loginHeadingView.setVisibility(View.INVISIBLE);
        _loginUserView.setVisibility(View.INVISIBLE);
        _characterLabelView.setVisibility(View.INVISIBLE);
        _remainingCharactersView.setVisibility(View.INVISIBLE);
        _textView.setVisibility(View.INVISIBLE);
        _postButtonView.setVisibility(View.INVISIBLE);
        _logoutButtonView.setVisibility(View.INVISIBLE);
    }

    /**
     * Called only once the message text and length filter are in place.
     */
    private void showViews()
    {
        _loginHeadingView.setVisibility(View.VISIBLE);
        _loginUserView.setVisibility(View.VISIBLE);
        _characterLabelView.setVisibility(View.VISIBLE);
        _remainingCharactersView.setVisibility(View.VISIBLE);
        _textView.setVisibility(View.VISIBLE);
        _postButtonView.setVisibility(View.VISIBLE);
        _logoutButtonView.setVisibility(View.VISIBLE);
    }

    /**
     * Only listeners are set here; the session itself comes later in setupFacebook.
     */
    private void createFacebook()
    {
        _postButtonView.setOnClickListener(new FacebookPostOnClickListener());
        _logoutButtonView.setOnClickListener(new FacebookLogoutOnClickListener());
    }

    /**
     * Each call loads a fresh Facebook object from SessionStore. A valid stored session goes
     * straight to the editor; otherwise authorize opens the login flow and
     * FacebookLoginDialogListener continues from there.
     */
    private void setupFacebook()
    {
        /*
         * Attempt to authenticate with oauth.
         */
        _facebook = new Facebook();
        SessionStore.restore(_facebook, this);

        if (_facebook.isSessionValid()) 
        {
            setupFacebookView();
        }
        else 
        {
            _facebook.authorize(this, FACEBOOK_APP_ID, FACEBOOK_PERMISSIONS, new FacebookLoginDialogListener());
        }
    }

    private void setupFacebookView()
    {
        // The name was stored by the login listener; if fetching it failed, whatever SessionStore
        // returns is shown.
        String name = SessionStore.getUsername(this);
        _loginUserView.setText(name);

        final Resources resources = getResources();
        // Fallback text kept when neither member info nor product details was passed.
        String msg = "Unknown request";
        if(_memberInfo != null)
        {
            // The dividend template takes the balance string as its only argument.
            msg = String.format(resources.getString(R.string.sharingDividendFacebookMsg),
                                _memberInfo.getDividendBalanceAsString());
        }
        else if(_productDetails != null)
        {
            // The product template takes no arguments; the link and picture are added as separate
            // post parameters at post time.
            msg = resources.getString(R.string.sharingProductFacebookMsg);
        }
        _textView.setText(msg);

        // Set the maximum length of this entry.
        InputFilter filters[] = { new InputFilter.LengthFilter(MAX_FACEBOOK_LENGTH) };
        // Limits the Editable so further typing or pasting stops at 420 characters.
        _textView.getText().setFilters(filters);
        // Puts the cursor after the prefilled text so the user's words follow the template.
        _textView.setSelection(msg.length());

        showViews();
    }

    private void createTwitter()
    {
        _postButtonView.setOnClickListener(new TwitterPostOnClickListener());
        _logoutButtonView.setOnClickListener(new TwitterLogoutOnClickListener());
    }


    /**
     * Three outcomes: a configured account shows the editor, a first attempt starts login, and any
     * later unconfigured resume closes the activity.
     */
    private void setupTwitter()
    {
        if (Twitter.isConfigured(this)) 
        {
            setupTwitterView();
        }
        else if(_loginToTwitter)
        {
            try
            {
                // Cleared before the call so that returning to onResume without an account
                // finishes rather than restarting login.
                _loginToTwitter = false;
                Twitter.startLogin(this);
            }
            catch(TwitterException e)
            {
                // The flag is already false here, so the next onResume without an account closes
                // the activity.
                showToast(this, e.getLocalizedMessage());
            }
        }
        else
        {
            finish();
        }
    }

    private void setupTwitterView()
    {
        String name = Twitter.getTwitterName(this);
        _loginUserView.setText(name);

        final Resources resources = getResources();
        // Stays empty when neither member info nor product details was passed.
        String msg = "";
        
        if(_memberInfo != null)
        {
            msg = String.format(resources.getString(R.string.sharingDividendTwitterMsg),
                                _memberInfo.getDividendBalanceAsString());
        }
        else if(_productDetails != null)
        {
            // Product page link is the base URL plus the SKU.
            String urlString = REIWebServices.PRODUCT_BASE_URL + _productDetails.getSku();

            try 
            {
                URL url = new URL(urlString);
                String bitly = Bitly.getShortURL(url);
                // If shortening throws or returns null, the full product URL is kept in the tweet.
                if(bitly != null)
                {
                    urlString = bitly;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
            // The template receives the URL first and the description second.
            msg = String.format(resources.getString(R.string.sharingProductTwitterMsg),
                      urlString, _productDetails.getProductDescription());
        }
        _textView.setText(msg);

        // Set the maximum length of this entry.
        InputFilter filters[] = { new InputFilter.LengthFilter(MAX_TWITTER_LENGTH) };
        // Caps further edits at 140 characters, matching the counter.
        _textView.getText().setFilters(filters);
        _textView.setSelection(msg.length());

        showViews();
    }

    /**
     * Does nothing when REIWebServices.isOnline reports offline. Position 0 sends email at once; 1
     * and 2 launch this activity for a result with the member under "MEMBER_INFO"; any other value
     * shows a toast.
     */
    public static void startSharingActivity(Activity parent, String title, int position, MemberInfo memberInfo)
    {
        if(REIWebServices.isOnline(parent))
        {
            Intent intent;
            
            switch(position)
            {
            case EMAIL_ID:
                startEmailDividendActivity(parent, memberInfo);
                break;

            case FACEBOOK_ID:
            case TWITTER_ID:
                intent = new Intent(parent, SharingActivity.class);
                // Key must match the one onCreate and onSaveInstanceState use.
                intent.putExtra("MEMBER_INFO", memberInfo);
                intent.putExtra(SELECTION_TEXT, title);
                intent.putExtra(SELECTION_ID, position);
                parent.startActivityForResult(intent, SHARING_REQUEST);
                break;

            default:
                showToast(parent, "Unknown sharing method.");
            break;
            }
        }
    }

    /**
     * Same dispatch as startSharingActivity, but carries the product under "ProductDetails".
     */
    public static void startSharingProductActivity(Activity parent, String title, int position, ProductDetails productDetails)
    {
        if(REIWebServices.isOnline(parent))
        {
            Intent intent;
            
            switch(position)
            {
            case EMAIL_ID:
                startEmailProductActivity(parent, productDetails);
                break;

            case FACEBOOK_ID:
            case TWITTER_ID:
                intent = new Intent(parent, SharingActivity.class);
                intent.putExtra("ProductDetails", productDetails);
                intent.putExtra(SELECTION_TEXT, title);
                intent.putExtra(SELECTION_ID, position);
                parent.startActivityForResult(intent, SHARING_REQUEST);
                break;

            default:
                showToast(parent, "Unknown sharing method.");
            break;
            }
        }
    }

    /**
     * Static so the static starters can report problems without an instance; the toast is short
     * and centred.
     */
    private static void showToast(Context parent, String string) 
    {
        Toast message = Toast.makeText(parent, string, Toast.LENGTH_SHORT);
        message.setGravity(Gravity.CENTER, 0, 0);
        message.show();
    }

    /**
     * Builds an ACTION_SEND whose body template receives the balance, first name and last name in
     * that order.
     */
    private static void startEmailDividendActivity(Activity parent, MemberInfo memberInfo) 
    {
        final Resources resources = parent.getResources();

        //
        // Create the email.
        //
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EMAIL_MIME);

        final String subjectLine = resources.getString(R.string.sharingDividendEmailSubject);
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);

        String bodyText = String.format(resources.getString(R.string.sharingDividendEmailBody),
                memberInfo.getDividendBalanceAsString(),
                memberInfo.getFirstName(),
                memberInfo.getLastName());

        intent.putExtra(Intent.EXTRA_TEXT, bodyText);

        //
        // Do we have an email client that can respond?
        //
        PackageManager packageManager = parent.getPackageManager();
        // Lists the activities that can handle the intent; an empty list means no client, so a
        // toast is shown instead of a chooser that would have nothing to offer.
        List<ResolveInfo> list = packageManager.queryIntentActivityOptions(
                parent.getComponentName(),
                null,
                intent,
                0);

        boolean isIntentSafe = !list.isEmpty();

        if(isIntentSafe)
        {
            final String emailUsing = "Email using:";
            parent.startActivity(Intent.createChooser(intent, emailUsing));
        }
        else
        {
            showToast(parent, resources.getString(R.string.sharingNoEmailClient));
        }
    }
    
    /**
     * Here the subject is the product description, and the body template receives the base URL and
     * the SKU as separate arguments.
     */
    public static void startEmailProductActivity(Activity parent, ProductDetails details) 
    {
        final Resources resources = parent.getResources();

        //
        // Create the email.
        //
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EMAIL_MIME);

        final String subjectLine = details.getProductDescription();
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);

        String bodyText = String.format(resources.getString(R.string.sharingProductEmailBody),
                REIWebServices.PRODUCT_BASE_URL,
                details.getSku());

        intent.putExtra(Intent.EXTRA_TEXT, bodyText);

        //
        // Do we have an email client that can respond?
        //
        PackageManager packageManager = parent.getPackageManager();
        // Same handler check as for dividend email; with no match only the toast appears.
        List<ResolveInfo> list = packageManager.queryIntentActivityOptions(
                parent.getComponentName(),
                null,
                intent,
                0);

        boolean isIntentSafe = !list.isEmpty();

        if(isIntentSafe)
        {
            final String emailUsing = "Email using:";
            parent.startActivity(Intent.createChooser(intent, emailUsing));
        }
        else
        {
            showToast(parent, resources.getString(R.string.sharingNoEmailClient));
        }
    }   

    /**
     * Wipes the "setup_twitter" preferences and hides the editor. It then sets _loginToTwitter
     * back to true and calls setupTwitter, which offers login again, or brings the editor back if
     * Twitter.isConfigured still reports true.
     */
    final class TwitterLogoutOnClickListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            //
            // Clear the shared preferences
            //
            SharedPreferences prefs = getSharedPreferences("setup_twitter", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            // commit writes the cleared preferences synchronously before the views change.
            editor.commit();
            
            hideViews();
            _loginToTwitter = true;
            setupTwitter();
        }
    }

    /**
     * Does nothing when offline. A blank or whitespace-only message gets a toast; otherwise the
     * dialog opens and the tweet is sent in the background.
     */
    final class TwitterPostOnClickListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            if(REIWebServices.isOnline(view.getContext()))
            {
                String message = _textView.getText().toString();
                if((message != null) && (message.trim().length() != 0))
                {
                    _dialog = ProgressDialog.show(view.getContext(), null, getResources().getString(R.string.sharingPostingMessage));
                    // Back can dismiss the dialog, but the task keeps running and still finishes
                    // the activity when done.
                    _dialog.setCancelable(true);

                    new TwitterPostTask().execute(message);
                }
                else
                {
                    showToast(SharingActivity.this, getResources().getString(R.string.sharingEmptyMessage));
                }
            }
        }
    }

    /**
     * Logs out off the UI thread. Any exception leaves the result empty, so the stored session is
     * kept. Either way the dialog is dismissed and setupFacebook runs again.
     */
    final class FacebookLogoutTask extends AsyncTask<Void, Void, String> 
    {
        @Override
        protected String doInBackground(Void... params) 
        {
            String ret = "";
            
            try
            {
                ret = _facebook.logout(SharingActivity.this);
            }
           catch(Exception e)
           {
               e.printStackTrace();
           }
            
            return ret;
        }

        @Override
        protected void onPostExecute(String result) 
        {
            super.onPostExecute(result);

            // Only the literal result "true" clears the stored session and hides the editor.
            if("true".equals(result))
            {
                SessionStore.clear(SharingActivity.this);
                hideViews();
            }

            _dialog.dismiss();

            // Reloads the session; if it is no longer valid, this starts authorization again.
            setupFacebook();
        }
    }

    final class FacebookLogoutOnClickListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            _dialog = ProgressDialog.show(view.getContext(), null, getResources().getString(R.string.sharingLoggingOut));
            _dialog.setCancelable(true);

            new FacebookLogoutTask().execute();
        }
    }

    /**
     * Posts the bundle to "me/feed". Success means the JSON reply has a non-empty "id"; any
     * exception, including a reply that is not a JSON object, yields the failure text.
     * onPostExecute always shows the result and finishes.
     */
    final class FacebookPostTask extends AsyncTask<Bundle, Void, String> 
    {
        @Override
        protected String doInBackground(Bundle... parameters) 
        {
            String ret;

            JSONTokener response = null;
            String postId = null;
            
            try 
            {
                response = new JSONTokener(_facebook.request("me/feed", parameters[0], "POST"));
                JSONObject json = (JSONObject) response.nextValue();
                postId = json.getString("id");
            }
            catch(Exception e)
            {
                e.printStackTrace();
                ret = getResources().getString(R.string.sharingPostFailed);
                return ret;
            }

            if((postId != null) && (postId.length() != 0))
            {
                ret = getResources().getString(R.string.sharingPostSuccessful);
            }
            else
            {
                ret = getResources().getString(R.string.sharingPostFailed);
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String result) 
        {
            super.onPostExecute(result);

            _dialog.dismiss();
            showToast(SharingActivity.this, result);
            finish();
        }
    }

    /**
     * The result is either the exception's localized message or the success text; either way it is
     * shown as a toast and the activity closes.
     */
    final class TwitterPostTask extends AsyncTask<String, Void, String> 
    {
        @Override
        protected String doInBackground(String... messages) 
        {
            try 
            {
                Twitter.tweet(messages[0], SharingActivity.this);
            } 
            catch(TwitterException e) 
            {
                e.printStackTrace();
                return e.getLocalizedMessage();
            }

            return getResources().getString(R.string.sharingPostSuccessful);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            _dialog.dismiss();
            showToast(SharingActivity.this, result);
            finish();
        }
    }

    /**
     * Builds the Graph parameters from the access token and the message. For a product it also
     * adds the page link and, when there is one, the first image's product-page URL as the
     * picture.
     */
    final class FacebookPostOnClickListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            if(REIWebServices.isOnline(view.getContext()))
            {
                String message = _textView.getText().toString();
                if((message != null) && (message.trim().length() != 0))
                {
                    Bundle parameters = new Bundle();
                    parameters.putString("access_token", _facebook.getAccessToken());
                    parameters.putString("message", message);

                    if(_productDetails != null)
                    {
                        parameters.putString("link", REIWebServices.PRODUCT_BASE_URL + _productDetails.getSku());

                        ArrayList<ProductImage> images = _productDetails.getImages();
                        // An empty image list posts without a picture.
                        if(images.size() > 0)
                        {
                            parameters.putString("picture", REIWebServices.getImageURL(images.get(0).getImage(ProductImage.IMAGE_VARIANT.PRODUCT_PAGE)));
                        }
                    }
                    
                    _dialog = ProgressDialog.show(view.getContext(), null, getResources().getString(R.string.sharingPostingMessage));
                    _dialog.setCancelable(true);

                    new FacebookPostTask().execute(parameters);
                }
                else
                {
                    showToast(SharingActivity.this, getResources().getString(R.string.sharingEmptyMessage));
                }
            }
        }
    }

    /*
     * Callback for the session login.
     */
    final class FacebookLoginDialogListener implements Facebook.DialogListener 
    {
        /**
         * Only a valid session is saved. The name lookup with "me" may fail, which leaves the
         * stored name unchanged, but the editor is still shown.
         */
        public void onComplete(Bundle values)
        {
            /*
             * Handle a successful login.
             */
            if(_facebook.isSessionValid()) 
            {
                SessionStore.save(_facebook, SharingActivity.this);

                String name = null;
                try
                {
                    String response = _facebook.request("me");
                    JSONObject json = new JSONObject(response);
                    name = (String)json.get("name");
                    SessionStore.setUsername(name, SharingActivity.this);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                setupFacebookView();
            } 
            else 
            {
                // A completed dialog without a valid session closes the activity with no result
                // data.
                finish();
            }
        }

        /**
         * A Facebook error is only logged, and the activity finishes without result data.
         */
        public void onFacebookError(FacebookError error)
        {
            Log.e("REI-sharing", error.getMessage());
            finish();
        }

        public void onError(DialogError error)
        {
            String msg = error.getMessage(); 
            Log.e("REI-sharing", msg);

            // Reuses the launch intent as result data, so the caller gets its own extras back plus
            // ERROR_MSG.
            Intent intent = getIntent();
            intent.putExtra(ERROR_MSG, msg);
            setResult(Activity.RESULT_FIRST_USER, intent);
            finish();
        }

        public void onCancel()
        {
            finish();
        }
    }

    /**
     * Shows the characters left as the cap minus the current length; for example, 12 characters
     * typed for Twitter gives 140 - 12 = 128.
     */
    final class SharingTextWatcher implements TextWatcher
    {
        int maxChars = 0;

        public void afterTextChanged (Editable s)
        {
            _remainingCharactersView.setText(Integer.toString(maxChars - s.length()));
        }

        public void beforeTextChanged (CharSequence s, int start, int count, int after)
        {
            // ignore
        }

        public void onTextChanged (CharSequence s, int start, int before, int count)
        {
            // ignore
        }

        public SharingTextWatcher()
        {
            super();
            // Reads _selectionId, so the watcher must be created after onCreate has read the
            // extras, which it is.
            maxChars = (_selectionId == FACEBOOK_ID) ? MAX_FACEBOOK_LENGTH : MAX_TWITTER_LENGTH;
        }
    }
}
