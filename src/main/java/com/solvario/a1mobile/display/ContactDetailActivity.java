/*
 * Shows one contact, with photo, display name, phonetic name and a list of phone numbers, from the
 * contact URI in the launching intent, and dials a number when its row is tapped. onResume calls
 * displayView, which drops cached rows, closes old cursors and queries ContactDataStore again; the
 * phone cursor then feeds ContactItemAdapter. The adapter's bindView fills mCacheMap with each
 * row's label and number by list position, and onListItemClick reads that map to build the dial
 * intent. A row must therefore have been bound before a tap on it can dial. The edit menu hands
 * the contact URI to the system editor.
 */
package com.solvario.a1mobile.display;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.ContactDataStore;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class ContactDetailActivity extends ListActivity {
    private static final String TAG = "ContactDetailActivity";
    private static final int MENU_EDIT = Menu.FIRST;
    
    private ContactDataStore mContactData;
    /**
     * Contact row cursor read by setPhoneticName and setDisplayName; it must already be on its
     * first row when they run.
     */
    private Cursor mCursor;
    /**
     * Phone-number cursor handed to the adapter by displayView. Both cursors are closed again in
     * onDestroy.
     */
    private Cursor mPcursor;
    private long mId = -1;
    private TextView mNameView = null;
    private TextView mPhoneticView = null;
    private ImageView mPhotoView = null;
    private CursorAdapter mAdapter;
    private Uri mContactUri;
    private String mDisplayName = null;
    /**
     * Label and number for each list position, filled lazily by ContactItemAdapter.bindView and
     * cleared whenever the data is reloaded.
     */
    private final SparseArray<Cache> mCacheMap = new SparseArray<Cache>();
    private class Cache {
        String label;
        String number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_contact_detail);
        mPhotoView = (ImageView) findViewById(R.id.contact_item_photo_image);
        mNameView = (TextView) findViewById(R.id.contact_item_contactname);
        mPhoneticView = (TextView) findViewById(R.id.contact_item_phoneticname);
        
        mContactData = new ContactDataStore(this);

        mContactUri = getIntent().getData();
        // The id is the second path segment: a path of /contacts/42 gives the segments contacts
        // and 42, so mId is 42. A non-numeric segment throws NumberFormatException.
        mId = Long.parseLong(mContactUri.getPathSegments().get(1));
        new Utility().setActionBar(this, R.string.title_contact_detail, 26);
    }

    @Override
    public void onResume() {
        super.onResume();
        displayView();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCursor(mCursor);
        clearCursor(mPcursor);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        /* start action dial */
        if(Setting.ACTIVE != NativeIf.mActiveStatus){
        	DialErrMsgDialog();
        	return;
        }
        // A position has a cache entry only after bindView has drawn it; otherwise the tap is
        // logged and ignored.
        if(mCacheMap.get(position) != null){
        	Cache cacheMap = mCacheMap.get(position);
            LogWrapper.i(10,TAG,"displayname:" +mDisplayName + 
                    "  label:" + cacheMap.label +
                    "  number:" + cacheMap.number);
        	// Explicit intent to DialTactsActivity with the custom ACTION_DIAL action, carrying
        	// the number, the name taken from the header and the label.
        	Intent intent = new Intent("com.solvario.a1mobile.action.ACTION_DIAL",null,
        			this,DialTactsActivity.class);
    		intent.putExtra("PHONE_NUMBER", cacheMap.number);
    		intent.putExtra("DISPLAY_NAME", mDisplayName);
    		intent.putExtra("LABEL", cacheMap.label);
    		startActivity(intent);
        }else{
            LogWrapper.w(10,TAG,"No cacheMap");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_EDIT, 0, getString(R.string.contact_detail_menu_edit)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            case MENU_EDIT:
                // The item is always reported as handled, even when no editor exists and the error
                // dialog is shown instead.
                Intent intent = new Intent(Intent.ACTION_EDIT, mContactUri);
                if (intent != null) {
        			try {
        				startActivity(intent);
        			} catch (ActivityNotFoundException e) {
        				LogWrapper.e(10,"","ActivityNotFoundException=起動可能な電話帳無し");
        				ContactErrMsgDialog();
        			}
                }
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }
    
    /**
     * Reloads everything from ContactDataStore. Old cursors are closed first, and if the contact
     * row is gone the activity finishes. The adapter is created once and is later given each new
     * phone cursor through changeCursor.
     */
    private void displayView() {
        mCacheMap.clear();
        clearCursor(mCursor);
        clearCursor(mPcursor);
        mCursor = mContactData.getContactItemCursor(mContactUri);

        if (mCursor.moveToFirst()) {
            mPcursor = mContactData.getContactItemPhoneCursor(mId);
            if (mPcursor != null) {
                if (mAdapter == null) {
                    mAdapter = new ContactItemAdapter(this, R.layout.display_contact_detail_sub, mPcursor);
                    setListAdapter(mAdapter);
                }else {
                    mAdapter.changeCursor(mPcursor);
                }
            }
            
            setPhoto();
            setPhoneticName();
            setDisplayName();
            // Read after setDisplayName, so the dial intent carries the name as shown, which is
            // empty when the store has none.
            mDisplayName = mNameView.getText().toString();
        }else {
            finish();
        }
    }

    /**
     * Reads the photo blob from column 0 of the first row. A missing cursor, an empty result or a
     * read exception leaves photo null, and the default picture is shown.
     */
    private void setPhoto() {
        Cursor cursor = mContactData.getPhotoCursor(mId);
        byte[] photo = null;

        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    photo = cursor.getBlob(0);
                }
            }
        } catch (Exception e) {
            /* Do Nothing */
        } finally {
            clearCursor(cursor);
        }

        if (photo != null) {
            mPhotoView.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
        } else {
            mPhotoView.setImageResource(R.drawable.ic_contact_picture);
        }
    }

    private void setPhoneticName() {
        // The column is looked up by name on each call, so the store's cursor must include
        // _PHONETIC_NAME.
        String name = mCursor.getString(mCursor.getColumnIndex(ContactDataStore._PHONETIC_NAME));

        if (name != null) {
            mPhoneticView.setText(name);
        }else {
            mPhoneticView.setText("");
        }
    }
    
    private void setDisplayName() {
        String name = mCursor.getString(mCursor.getColumnIndex(ContactDataStore._DISPLAY_NAME));

        if (name != null) {
            mNameView.setText(name);
        }else {
            mNameView.setText("");
        }
    }

    /**
     * Null-tolerant close used for every cursor the activity owns.
     */
    private void clearCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
    
    private void DialErrMsgDialog() {    	
        /* show error dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage(R.string.err_msg2)
        .setPositiveButton(getResources().getString(R.string.ok_button),new DialogInterface.OnClickListener(){
       public void onClick(DialogInterface dialog, int which){
           dialog.dismiss();
	    }
	   }).create();

        dialog.show();
    }

    private void ContactErrMsgDialog() {    	
        /* show error dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage(R.string.dialog_message_contact_start_error)
        	.setPositiveButton(getResources().getString(R.string.ok_button),new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface dialog, int which){
	        dialog.dismiss();
	        }
		   }).create();
       	
           dialog.show();   	
    }
    
    /**
     * Cursor adapter for the phone rows. The type and number column indices are looked up once
     * from the first cursor, so any later cursor passed through changeCursor must have the same
     * columns.
     */
    private class ContactItemAdapter extends ResourceCursorAdapter {
        private final int idxType;
        private final int idxNumber;

        public ContactItemAdapter(Context context, int layout, Cursor c) {
            // The true flag makes the adapter requery on its own when the content changes.
            super(context, layout, c, true);

            idxType = c.getColumnIndex(ContactDataStore._TYPE);
            idxNumber = c.getColumnIndex(ContactDataStore._NUMBER);
        }

        @Override
        protected void onContentChanged() {
            mCacheMap.clear();
            super.onContentChanged();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The first bind of a position is cached and reused until the map is cleared.
            // A null number is stored as "", so the dial intent never gets null for it; the label
            // can still be null.
            int position = cursor.getPosition();
            Cache cache = mCacheMap.get(position);
            if (cache == null) {
                cache = new Cache();
                // The label is the raw value of the type column, shown exactly as stored.
                cache.label = cursor.getString(idxType);
                cache.number = cursor.getString(idxNumber);
                if (cache.number == null) {
                    cache.number = "";
                }

                mCacheMap.put(position, cache);
            }

            TextView label = (TextView) view.findViewById(R.id.contact_item_label);
            TextView number = (TextView) view.findViewById(R.id.contact_item_number);

            label.setText(cache.label);
            number.setText(cache.number);
        }
    }
}
