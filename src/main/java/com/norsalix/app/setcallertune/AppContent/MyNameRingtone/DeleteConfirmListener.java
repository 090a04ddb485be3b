/*
 * Runs the deletion once the user confirms: it removes the row's entries through the adapter,
 * whose remove also deletes the file, then toggles the shared empty-list view and refreshes the
 * list.
 */
package com.norsalix.app.setcallertune.AppContent.MyNameRingtone;

import android.content.DialogInterface;
import android.view.View;

class DeleteConfirmListener implements DialogInterface.OnClickListener{


    final DeleteClickListener parent;


    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        parent = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.adapter.remove(parent.adapter.paths.get(parent.position));
        parent.adapter.remove(parent.adapter.names.get(parent.position));
        dialog.dismiss();

		// noImageView is the static view set by MyCreationsFragment.onCreateView, and it shows
		// only when no paths are left.
		if (parent.adapter.paths.size() == 0) {
			MyCreationsFragment.noImageView.setVisibility(View.VISIBLE);
		} else {
			MyCreationsFragment.noImageView.setVisibility(View.GONE);
		}

		parent.adapter.	notifyDataSetChanged();							
    }
}
