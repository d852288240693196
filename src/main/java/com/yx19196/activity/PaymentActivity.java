/*
 * Shows a payment screen with four method tabs (YLPAY, ALIPAY, LBPAY, CardPAY). Each tab pairs a
 * selectable row, a button and a fragment, held in parallel arrays, and pressing the pay button
 * starts the method of the current tab. The order is read from the launching intent and handed to
 * each tab fragment as an argument. It is also passed, with a bank code, to the helper for the
 * current tab, together with the static callback set through setCallBack. Helpers report back
 * through onPayFinish, which turns a status string into a toast or a dialog that closes the
 * screen. The LB fragment reports its balance through checkBalance, which gates the pay button on
 * that tab, and Util.PayIndex carries the current tab across the close-confirmation dialog.
 */
package com.yx19196.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yx19196.base.Util;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.callback.IPaymentCallback;
import com.yx19196.pay.AlipayHelper;
import com.yx19196.pay.CardPayHelper;
import com.yx19196.pay.LBPayHelper;
import com.yx19196.pay.ShengPayHelper;
import com.yx19196.pay.ShengPayResultUtil;
import com.yx19196.widget.LoadingDialog;
import com.yx19196.widget.YXAlertDialog;

public class PaymentActivity extends FragmentActivity implements View.OnClickListener, OnPaymentListener,
        LBFragment.ILbBalance {

    private LinearLayout mLinearBtnYl;
    private LinearLayout mLinearBtnZfb;
    private RelativeLayout mRelativeBtnLb;
    private LinearLayout mLinearBtnCard;

    private Button mBtnYl;
    private Button mBtnZfb;
    private Button mBtnLb;
    private Button mBtnCard;
    private Button mBtnPay;
    private ImageButton mBtnClose;

    /**
     * Parallel arrays indexed by the YLPAY, ALIPAY, LBPAY and CardPAY constants; mCurrentIndex
     * selects the live entry in each and starts at YLPAY because initView adds and selects that
     * tab first.
     */
    private Fragment[] mFragments;
    private ViewGroup[] mViews;
    private Button[] mButtons;
    private int mCurrentIndex;
    private LoadingDialog mLoadingDialog;
    private YXAlertDialog mAlertDialog;
    private FragmentManager mFragmentManager;
    private OrderInfoVo mOrderInfo;

    /**
     * Static, so it is shared by every instance and outlives this activity; onActivityResult calls
     * it directly, so it needs to be set through setCallBack before a result arrives.
     */
    private static IPaymentCallback mCallback;

    private static final int YLPAY = 0;
    private static final int ALIPAY = 1;
    private static final int LBPAY = 2;
    private static final int CardPAY = 3;

    private int ylLayoutId;
    private int zfbLayoutId;
    private int cardLayoutId;
    private int lbLayoutId;
    private int btnYlId;
    private int btnZfbId;
    private int btnLbId;
    private int btnCardId;
    private int btnPayId;

    private int btnCloseId;

    /**
     * Marker passed to back() by the close button; onBackPressed passes 0 instead, so only the
     * close path restores the saved tab when the user chooses to continue.
     */
    private final int CLOSE_BUTTON = 291;

    private boolean mClickedLBPay;// 是否点击过乐币支付，点击过乐币支付之后，支付按钮要根据乐币是否足够支付来判断

    private boolean mLBIsEnough;// 乐币查询后的判断(是否足够)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView creates and adds the tab fragments anew, so the saved ones are not restored
        super.onCreate(null);
        int layoutId = this.getResources().getIdentifier("activity_payment", "layout", this.getPackageName());
        setContentView(layoutId);
        // Order extraction and id lookup run before initView, which uses both.
        getOrderInfo();
        getResourcesId();
        initView();
    }

    /**
     * Resolves view ids by name from this package at runtime; getIdentifier returns 0 when no
     * resource has that name. This must run after setContentView and before initView and onClick,
     * which compare against these ids.
     */
    private void getResourcesId() {
        cardLayoutId = this.getResources().getIdentifier("pay_ll_card", "id", this.getPackageName());
        ylLayoutId = this.getResources().getIdentifier("pay_ll_yl", "id", this.getPackageName());
        zfbLayoutId = this.getResources().getIdentifier("pay_ll_zfb", "id", this.getPackageName());
        lbLayoutId = this.getResources().getIdentifier("pay_ll_lb", "id", this.getPackageName());
        btnCardId = this.getResources().getIdentifier("pay_btn_card", "id", this.getPackageName());
        btnYlId = this.getResources().getIdentifier("pay_btn_yl", "id", this.getPackageName());
        btnZfbId = this.getResources().getIdentifier("pay_btn_zfb", "id", this.getPackageName());
        btnLbId = this.getResources().getIdentifier("pay_btn_lb", "id", this.getPackageName());
        btnPayId = this.getResources().getIdentifier("pay_btn_pay", "id", this.getPackageName());
        btnCloseId = this.getResources().getIdentifier("payment_btn_close", "id", this.getPackageName());

    }

    private void initView() {
        mLinearBtnCard = (LinearLayout) findViewById(cardLayoutId);
        mLinearBtnYl = (LinearLayout) findViewById(ylLayoutId);
        mLinearBtnZfb = (LinearLayout) findViewById(zfbLayoutId);
        mRelativeBtnLb = (RelativeLayout) findViewById(lbLayoutId);

        mBtnCard = (Button) findViewById(btnCardId);
        mBtnYl = (Button) findViewById(btnYlId);
        mBtnZfb = (Button) findViewById(btnZfbId);
        mBtnLb = (Button) findViewById(btnLbId);
        mBtnPay = (Button) findViewById(btnPayId);
        mBtnClose = (ImageButton) findViewById(btnCloseId);

        mViews = new ViewGroup[4];
        mViews[YLPAY] = mLinearBtnYl;
        mViews[ALIPAY] = mLinearBtnZfb;
        mViews[LBPAY] = mRelativeBtnLb;
        mViews[CardPAY] = mLinearBtnCard;

        mButtons = new Button[4];
        mButtons[YLPAY] = mBtnYl;
        mButtons[ALIPAY] = mBtnZfb;
        mButtons[LBPAY] = mBtnLb;
        mButtons[CardPAY] = mBtnCard;

        // Fragments are created here but added to the container only when their tab is first
        // shown, so isAdded() in onClick tells a first visit from a revisit.
        mFragments = new Fragment[4];
        mFragments[YLPAY] = new YlFragment();
        mFragments[ALIPAY] = new ZFBFragment();
        mFragments[LBPAY] = new LBFragment();
        mFragments[CardPAY] = new CardFragment();

        mLinearBtnCard.setOnClickListener(this);
        mLinearBtnYl.setOnClickListener(this);
        mLinearBtnZfb.setOnClickListener(this);
        mRelativeBtnLb.setOnClickListener(this);
        mBtnCard.setOnClickListener(this);
        mBtnYl.setOnClickListener(this);
        mBtnZfb.setOnClickListener(this);
        mBtnLb.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        mFragmentManager = getSupportFragmentManager();
        int containerId = this.getResources().getIdentifier("pay_frag_container", "id", getPackageName());
        mFragmentManager.beginTransaction().add(containerId, mFragments[YLPAY]).commit();

        mViews[YLPAY].setSelected(true);
        mButtons[YLPAY].setSelected(true);

        mBtnPay.setText("立即支付");
        mBtnPay.setOnClickListener(btnPayClickListener);

        if (mAlertDialog == null) {
            mAlertDialog = new YXAlertDialog(this);
        }

        // The first tab gets its order arguments just after its add is committed; commit only
        // schedules the transaction, so the arguments are set before the fragment is attached.
        putOrderInfo(YLPAY);

    }

    /**
     * Requires the intent to carry an OrderInfoVo under "orderInfo"; the cps value is overwritten
     * with "0" for every order handled here.
     */
    private void getOrderInfo() {
        Intent intent = this.getIntent();
        mOrderInfo = (OrderInfoVo) intent.getSerializableExtra("orderInfo");
        mOrderInfo.setCps("0");
    }

    public static void setCallBack(IPaymentCallback callback) {
        mCallback = callback;
    }

    /**
     * The loading dialog is created on the first press; onPaymentStart, onPayFinish and
     * showErrorAlert call it without a null check, so they depend on a pay press having happened
     * first.
     */
    private View.OnClickListener btnPayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(PaymentActivity.this);
            }
            onPaymentStart();
            switch (mCurrentIndex) {
            case YLPAY:
                toYLPay();
                break;
            case ALIPAY:
                toAlipay();
                break;
            case LBPAY:
                to19196Pay();
                break;
            case CardPAY:
                toCardPay();
                break;
            default:
                break;
            }
        }
    };

    /**
     * index defaults to YLPAY, so a close click also runs the switching below and moves the
     * display to the first tab; back() restores the earlier tab from Util.PayIndex if the user
     * continues.
     */
    @Override
    public void onClick(View view) {
        int index = YLPAY;
        int fragContainerId = this.getResources().getIdentifier("pay_frag_container", "id", getPackageName());
        int id = view.getId();
        if (id == ylLayoutId || id == btnYlId) {
            index = YLPAY;
            mBtnPay.setText("立即支付");
        } else if (id == zfbLayoutId || id == btnZfbId) {
            index = ALIPAY;
            mBtnPay.setText("去支付宝付款");
        } else if (id == lbLayoutId || id == btnLbId) {
            index = LBPAY;
            mBtnPay.setText("点击完成支付");
        } else if (id == cardLayoutId || id == btnCardId) {
            index = CardPAY;
            mBtnPay.setText("立即支付");
        } else if (id == btnCloseId) {
            Util.PayIndex = mCurrentIndex;
            back(CLOSE_BUTTON);
        }

        if (index != mCurrentIndex) {// 上一页跟当前点击项不同
            mViews[index].setSelected(true);
            mButtons[index].setSelected(true);
            mViews[mCurrentIndex].setSelected(false);
            mButtons[mCurrentIndex].setSelected(false);
            mFragmentManager.beginTransaction().hide(mFragments[mCurrentIndex]).commit();
            // A first visit adds the fragment and gives it the order; a revisit only shows it and
            // sets mClickedLBPay, so once any tab has been reshown the LB tab's button follows
            // mLBIsEnough.
            if (!mFragments[index].isAdded()) {
                mFragmentManager.beginTransaction().add(fragContainerId, mFragments[index]).commit();
                mBtnPay.setVisibility(View.VISIBLE);
                putOrderInfo(index);
            } else {
                mFragmentManager.beginTransaction().show(mFragments[index]).commit();
                mBtnPay.setVisibility(View.VISIBLE);
                mClickedLBPay = true;
            }
        }
        // Non-LB tabs always re-enable the pay button, undoing a disable by toAlipay or
        // checkBalance; on the LB tab before any revisit the button keeps its state until
        // checkBalance sets it.
        if (index != LBPAY) {
            mBtnPay.setEnabled(true);
        } else {
            if (mClickedLBPay) {
                mBtnPay.setEnabled(mLBIsEnough);
            }
        }
        // Updated last so the code above can still deselect and hide the previous tab.
        mCurrentIndex = index;
    }

    /**
     * 传递订单信息
     * 
     * @param index
     */
    private void putOrderInfo(int index) {
        // The current mOrderInfo is stored under "orderInfo", the same key the activity reads from
        // its intent.
        Bundle data = new Bundle();
        data.putSerializable("orderInfo", mOrderInfo);
        mFragments[index].setArguments(data);

    }

    private void toAlipay() {
        // Unlike the other three methods, this one disables the pay button and dismisses the
        // loading dialog as soon as performPay returns; the others leave the dialog for
        // onPayFinish.
        mBtnPay.setEnabled(false);
        Toast.makeText(this, "正在前往支付宝！", Toast.LENGTH_SHORT).show();
        mOrderInfo.setBank("ALISDK");
        AlipayHelper.getInstance().performPay(this, mOrderInfo, mCallback);
        mLoadingDialog.dismiss();
    }

    private void toYLPay() {
        // Each pay method writes its bank code into mOrderInfo before calling its helper, so the
        // bank field reflects the last method pressed.
        mOrderInfo.setBank("SFTSDK");
        ShengPayHelper.getInstance().performPay(this, mOrderInfo, mCallback);
    }

    private void to19196Pay() {
        mOrderInfo.setBank("YLSDK");
        LBPayHelper.getInstance().performPay(this, mOrderInfo, mCallback);
    }

    private void toCardPay() {
        mOrderInfo.setBank("SFTCARDH5");
        // The card helper receives the card fragment before performPay is called.
        CardPayHelper.getInstance().setCardFragment(mFragments[CardPAY]);
        CardPayHelper.getInstance().performPay(this, mOrderInfo, mCallback);

    }

    @Override
    public void onPaymentStart() {

        mLoadingDialog.setMessage("正在请求19196安全支付...");
        mLoadingDialog.show();
    }

    /**
     * Status "1" shows the success dialog, "-1" and "0" the failure dialog, and null or "" an
     * order-error dialog; each of these closes the activity from its button. A status starting
     * with "*" is toasted without the asterisk, e.g. "*timeout" shows "timeout".
     * CardPayHelper.LOADER_CARD_DATA and any other value only hide the loading dialog, done at the
     * top.
     */
    @Override
    public void onPayFinish(final String status) {
        mLoadingDialog.dismiss();
        if (status != null) {
            if (status.equals("-1")) {

                mAlertDialog.setTitle("充值失败");
                mAlertDialog.setMessage("充值未成功，请返回游戏重新下单");
                mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLoadingDialog.dismiss();
                        mAlertDialog.dimiss();
                        finish();
                    }
                });
                mAlertDialog.show();

            } else if (status.equals("1")) {

                mAlertDialog.setTitle("充值成功");
                mAlertDialog.setMessage("充值成功，点击回到游戏！");
                mAlertDialog.setPositiveButton("回到游戏", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLoadingDialog.dismiss();
                        mAlertDialog.dimiss();
                        finish();
                    }
                });
                mAlertDialog.show();
                mLoadingDialog.dismiss();
            } else if (status.equals("0")) {

                mAlertDialog.setTitle("充值失败");
                mAlertDialog.setMessage("充值未成功，请返回游戏重新下单");
                mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLoadingDialog.dismiss();
                        mAlertDialog.dimiss();
                        finish();
                    }
                });
                mAlertDialog.show();

            } else if (status.startsWith("*")) {
                Toast.makeText(this, status.substring(1), Toast.LENGTH_SHORT).show();
            } else if (status.equals("")) {
                showErrorAlert("订单信息有误，请回到游戏重新下单!");
            } else if (status.equals(CardPayHelper.LOADER_CARD_DATA)) {
                mLoadingDialog.dismiss();
            }
        } else {
            showErrorAlert("订单信息有误，请回到游戏重新下单!");
        }
    }

    @Override
    public void onBackPressed() {
        back(0);
    }

    /**
     * Continue just closes the dialog, except after the close button, where it reselects the tab
     * saved in Util.PayIndex. For example, closing from ALIPAY saves 1, and onClick has already
     * switched to YLPAY; continuing then hides YLPAY, shows ALIPAY and resets Util.PayIndex to 0.
     */
    private void back(final int type) {
        mAlertDialog.setTitle("确定退出支付");
        mAlertDialog.setMessage("交易未完成，是否结束支付?");
        mAlertDialog.setNegativeButton("继续支付", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dimiss();
                if (type == CLOSE_BUTTON) {
                    mCurrentIndex = Util.PayIndex;
                    // A saved YLPAY needs no restoring, since onClick already switched to that
                    // tab.
                    if (mCurrentIndex != YLPAY) {
                        mViews[YLPAY].setSelected(false);
                        mButtons[YLPAY].setSelected(false);
                        mViews[mCurrentIndex].setSelected(true);
                        mButtons[mCurrentIndex].setSelected(true);
                        mFragmentManager.beginTransaction().hide(mFragments[YLPAY]).commit();
                        mFragmentManager.beginTransaction().show(mFragments[mCurrentIndex]).commit();
                        if (mCurrentIndex == LBPAY) {
                            // Reapplied from the last balance check because onClick re-enabled the
                            // button when it moved to YLPAY.
                            mBtnPay.setEnabled(mLBIsEnough);
                        }
                        Util.PayIndex = 0;
                    }
                }
            }
        });
        mAlertDialog.setPositiveButton("确定退出", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Null checks let exit work even when no payment was started and the loading
                // dialog was never created.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (mAlertDialog != null) {
                    mAlertDialog.dimiss();
                }
                finish();
            }
        });
        mAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared so a later payment screen does not restore this one's tab.
        Util.PayIndex = 0;
        super.onDestroy();
    }

    private void showErrorAlert(String message) {
        // Like onPayFinish, this dismisses the loading dialog without a null check.
        mLoadingDialog.dismiss();
        mAlertDialog.setTitle("充值失败");
        mAlertDialog.setMessage(message);
        mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingDialog.dismiss();
                mAlertDialog.dimiss();
                finish();
            }
        });
        mAlertDialog.show();
    }

    @Override
    public void checkBalance(float balance) {
        // For example, a balance of 9.5 against an amount of 10 gives mLBIsEnough false, so on the
        // LB tab the button is disabled and relabelled.
        float amount = Float.valueOf(mOrderInfo.getAmount()); // 金额
        mLBIsEnough = balance >= amount;
        // The button is enabled only when the LB tab is current and the balance covers the amount.
        // On the LB tab a short balance disables it and replaces the button text; other tabs keep
        // theirs.
        if (mCurrentIndex == LBPAY && mLBIsEnough) {
            mBtnPay.setEnabled(true);
        } else if (mCurrentIndex == LBPAY) {
            mBtnPay.setEnabled(false);
            mBtnPay.setText("余额不足请充值后再试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1001 with resultCode 1002 is handled; a missing or empty "returnValue"
        // is ignored.
        if (requestCode == 1001 && resultCode == 1002) {
            String returnValue = data.getStringExtra("returnValue");
            if (!TextUtils.isEmpty(returnValue)) {
                ShengPayResultUtil sftResultUtil = new ShengPayResultUtil(returnValue);
                String resultJson = sftResultUtil.parse2Common();
                // Any parsed result not starting with {"err_code" is replaced by a fixed failure
                // JSON with err_code "1", so the callback always receives that shape.
                if (!resultJson.startsWith("{\"err_code\"")) {
                    resultJson = "{\"err_code\":\"1\",\"err_msg\":\"支付失败\",\"content\":\"\"}";
                }

                // onPayFinish runs first, so the dialog is shown before the callback receives the
                // JSON.
                onPayFinish(sftResultUtil.getStatus());
                mCallback.onPaymentFinished(resultJson);
            }

        }
    }

}
