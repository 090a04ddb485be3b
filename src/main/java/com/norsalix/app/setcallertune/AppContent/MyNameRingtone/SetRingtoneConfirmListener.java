/*
 * Makes the row's file the phone's default ringtone once the user confirms. It registers the file
 * in the MediaStore audio table, then points the default ringtone setting at the new entry and
 * shows a toast on success.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

class SetRingtoneConfirmListener implements DialogInterface.OnClickListener{

    final SetRingtoneClickListener parent;

    SetRingtoneConfirmListener(SetRingtoneClickListener setRingtoneClickListener) {
        parent = setRingtoneClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(parent.adapter.paths.get(parent.position));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        // getContentUriForPath picks the internal or the external audio table according to where
        // the path lives.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()); 
        // Any row already holding this file path is deleted first, so setting the same tune twice
        // leaves one entry instead of two.
        parent.adapter.context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = parent.adapter.context.getContentResolver().insert(uri, values);     
        // Writing the default ringtone needs the WRITE_SETTINGS permission; newUri is null if the
        // insert failed, and then the ringtone is left as it was.
        if (newUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(parent.adapter.context, RingtoneManager.TYPE_RINGTONE, newUri);
            Toast.makeText(parent.adapter.context, "Ringtone Set Successfully", Toast.LENGTH_SHORT).show();
        }
        // The dialog is dismissed whether or not the insert worked.
        dialog.dismiss();    
    }
}
