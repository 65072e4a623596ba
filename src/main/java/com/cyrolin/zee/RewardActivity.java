/*
 * Asks the Kiip SDK for a reward for a moment named by the "appstring" extra, shows the returned
 * Poptart, and closes as soon as nothing is left to show. Errors from saveMoment or from session
 * start go to an alert through the helper. Whichever of the Poptart's notification and modal are
 * present get this activity as listener. Dismissing the Poptart, its notification or its modal
 * finishes the activity, and so does the end of a Kiip session.
 */
package com.cyrolin.zee;

import android.content.DialogInterface;
import android.os.Bundle;

import me.kiip.basekiiputils.BaseFragmentActivity;
import me.kiip.basekiiputils.KiipHelper;
import me.kiip.sdk.Kiip;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class RewardActivity extends BaseFragmentActivity implements
    DialogInterface.OnShowListener,
    DialogInterface.OnDismissListener,
    Notification.OnShowListener,
    Notification.OnClickListener,
    Notification.OnDismissListener,
    Modal.OnShowListener,
    Modal.OnDismissListener {		
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getKiipHelper().getKiipFragment().setOnShowListener(this);		// Listener implemented via DialogInterface
    getKiipHelper().getKiipFragment().setOnDismissListener(this);	// Listener implemented via DialogInterface
    String appString = getIntent().getStringExtra("appstring");
    Kiip.Callback cb = new Kiip.Callback(){
		@Override
		public void onFailed(Kiip kiip, Exception exception) {
			showError(exception);
		}

		@Override
		public void onFinished(Kiip kiip, Poptart poptart) {
			// A null Poptart means there is no reward for this moment, so there is nothing to wait
			// for.
			if (poptart != null) {
		        showPoptart(poptart);
		      }
		      else {
		    	  finish();
		      }	
			
		}
    	
    };
    // The callback runs later, and onCreate returns right after starting the request.
    Kiip.getInstance().saveMoment(appString,cb );
  }

  @Override public void onStartSession(KiipHelper kiipHelper,
      Poptart poptart, Exception exception) {
    // The Poptart and the error are handled independently, so both can appear if the SDK passes
    // both.
    if (poptart != null) {
      showPoptart(poptart);
    }

    if (exception != null) {
      showError(exception);
    }
  }

  @Override public void onEndSession(KiipHelper kiipHelper,
      Exception exception) {
    finish();
  }

  // Implementing DialogInterface.OnShowListener interface against Poptart
  @Override
  public void onShow(DialogInterface dialog) {
    // The cast assumes the Kiip fragment reports only its Poptart dialogs to this listener.
    Poptart poptart = (Poptart) dialog;
    Notification notification = poptart.getNotification();
    Modal modal = poptart.getModal();

    if (notification != null) {
      notification.setOnShowListener(this);
      notification.setOnClickListener(this);
      notification.setOnDismissListener(this);
    }

    if (modal != null) {
      modal.setOnShowListener(this);
      modal.setOnDismissListener(this);
    }

    // Nothing to show, so close the activity
    if (notification == null && modal == null) {
      finish();
    }
  }

  // Implementing DialogInterface.OnDismissListener interface against Poptart
  @Override
  public void onDismiss(DialogInterface dialog) {
    finish();
  }

  // Implementing Notification.OnShowListener
  @Override public void onShow(Notification notification) {
  }

  // Implementing Notification.OnClickListener
  @Override public void onClick(Notification notification) {
  }

  // Implementing Notification.OnDismissListener
  @Override public void onDismiss(Notification notification) {
    finish();
  }

  // Implementing Modal.OnShowListener
  @Override public void onShow(Modal modal) {
  }

  // Implementing Modal.OnDismissListener
  @Override public void onDismiss(Modal modal) {
    finish();
  }

  /**
   * This does not finish the activity, so it stays open after a failed saveMoment.
   */
  private void showError(Exception exception) {
    getKiipHelper().showAlert("Kiip Error", exception);
  }
}
