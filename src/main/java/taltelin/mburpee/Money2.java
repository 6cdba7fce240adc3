/*
 * Runs an in-app billing flow for one premium SKU, either to buy it or only to check whether it is
 * already owned. mBuy builds the IabHelper and starts setup, and a successful setup queries the
 * inventory. mGotInventoryListener then branches: in check mode it reports through returnPurchase;
 * otherwise it enables pro if the SKU is owned, or launches the purchase flow. The purchase result
 * comes back through onActivityResult to mPurchaseFinishedListener. mHelper is shared by all
 * callbacks; onDestroy nulls it, and each callback returns early once it is null.
 */
package taltelin.mburpee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Helpers.Utils;
import taltelin.mburpee.Helpers.money.IabHelper;
import taltelin.mburpee.Helpers.money.IabResult;
import taltelin.mburpee.Helpers.money.Inventory;
import taltelin.mburpee.Helpers.money.Purchase;

public class Money2 extends AppCompatActivity {

  /**
   * Passed to launchPurchaseFlow; onActivityResult lets the helper decide which results belong to
   * the billing flow.
   */
  private static final int RC_REQUEST = 10001;
  private static final String TAG = "taltelin.mburpee";
  private static final String SKU_PREMIUM = "taltelin.mburpee.pro";
  IabHelper mHelper;
  boolean mIsPremium = false;
  /**
   * True only when the intent carries "purchase_check", which Restore sets; in that mode the
   * inventory is queried but no purchase is launched.
   */
  boolean checkmoney;
  Activity activity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = this;
    setContentView(R.layout.activity_money2);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    checkmoney = getIntent().hasExtra("purchase_check");
    if (checkmoney) {
      // In check mode the buy button is hidden and the query starts at once; mBuy does not use its
      // View argument, so null is accepted.
      findViewById(R.id.BUY).setVisibility(View.GONE);
      findViewById(R.id.moneyrest).setVisibility(View.VISIBLE);
      mBuy(null);
    }
  }

  // Listener that's called when we finish querying the items and subscriptions we own
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      // Returns early if onDestroy has already cleared the helper.
      if (mHelper == null) return;
      if (result.isFailure()) {
        complain("Failed to query inventory: " + result);
        return;
      }
      Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
      // verifyDeveloperPayload returns true for any purchase, so ownership here depends only on a
      // purchase existing for SKU_PREMIUM.
      mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
      // Check mode ends here whether or not the SKU is owned, so it never reaches the purchase
      // flow.
      if (checkmoney) {
        returnPurchase();
        return;
      }
      if (mIsPremium) {
        Money.setProEnabled(Money2.this.activity);
        Utils.toast(Money2.this.activity, getString(R.string.Money2HasPro));
        Utils.toast(Money2.this.activity, getString(R.string.Money2Restore));
        finish();
      } else {
        String payload = "";
        try {
          // If launching throws, only a toast is shown and the activity stays open.
          mHelper.launchPurchaseFlow(Money2.this.activity, SKU_PREMIUM, RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (Exception e) {
          Utils.toast(Money2.this.activity, getString(R.string.Money2Flag));
        }
      }
    }
  };

  IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
      if (mHelper == null) return;
      if (result.isFailure()) {
        complain("Error purchasing: " + result);
        return;
      }
      if (!verifyDeveloperPayload(purchase)) {
        complain("Error purchasing. Authenticity verification failed.");
        return;
      }
      // Only the premium SKU turns pro on; a result for any other SKU still closes the screen.
      if (purchase.getSku().equals(SKU_PREMIUM)) {
        mIsPremium = true;
        Money.setProEnabled(Money2.this);
        Utils.toast(Money2.this.activity, getString(R.string.Money2Restore));
      }
      finish();
    }
  };

  public void mBuy(View v) {
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    mHelper = new IabHelper(this, base64EncodedPublicKey);
    mHelper.enableDebugLogging(false);
    // Setup is asynchronous, and the inventory query starts only inside this callback, once setup
    // has succeeded.
    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess() || mHelper == null) {
          complain("Problem setting up in-app billing: " + result);
          return;
        }
        try {
          mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
          complain(Money2.this.activity.getString(R.string.Money2Flag));
        }
      }
    });
  }

  /**
   * Shows a different toast depending on ownership, enabling pro only when it is owned, and closes
   * the screen in both cases.
   */
  private void returnPurchase() {
    if (mIsPremium) {
      Money.setProEnabled(this);
      Utils.toast(activity, getString(R.string.pro_toast_ok));
      Utils.toast(activity, getString(R.string.Money2Restore));
    } else
      Utils.toast(this, getString(R.string.pro_toast_no));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The helper handles the result first, and only results it declines go to the superclass; when
    // mHelper is null the result reaches neither.
    if (mHelper != null&&!mHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Accepts every purchase; the developer payload is not checked.
   */
  boolean verifyDeveloperPayload(Purchase p) {
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mHelper != null) {
      try {
        // Exceptions from disposal are swallowed; nulling mHelper afterwards makes any late
        // billing callback return early.
        mHelper.disposeWhenFinished();
      } catch (Exception e) {
      }
      mHelper = null;
    }
  }

  void complain(String message) {
    // Messages containing "canceled", "cancelled" or "1005" produce no dialog, so the activity
    // stays open in those cases.
    if (!message.contains("canceled") && !message.contains("cancelled") && !message.contains("1005"))
      alert("Error: " + message);
  }

  void alert(String message) {
    AlertDialog.Builder bld = new AlertDialog.Builder(this);
    bld.setMessage(message);
    // Cancelling by back and pressing OK both finish the activity, so every shown error ends this
    // screen.
    bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        dialog.cancel();
        finish();
      }
    });
    bld.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
      }
    });
    // Skips the dialog when the activity is already finishing, for example when a callback arrives
    // after finish().
    if (!activity.isFinishing()) {
      Dialog d = bld.create();
      // With outside touches disabled, the dialog can only be closed through OK or back, and both
      // of these call finish.
      d.setCanceledOnTouchOutside(false);
      d.show();
    }
  }

  /**
   * Every close path (success, error dialog, up button) passes through here and plays the same
   * slide-out animation.
   */
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.from_left_new, R.anim.right_out_new);
  }

  public static void Start(Activity activity){
    Intent intent = new Intent(activity, Money2.class);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
  }

  /**
   * Unlike Start, adds the "purchase_check" extra, so onCreate runs the ownership check at once
   * instead of waiting for the buy button.
   */
  public static void Restore(Activity activity) {
    Intent intent = new Intent(activity, Money2.class);
    intent.putExtra("purchase_check", true);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.from_right_new, R.anim.left_out_new);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        ret = super.onOptionsItemSelected(item);
    }
    return ret;
  }

}
