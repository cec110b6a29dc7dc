// Stand-in for HMS In-App Purchases (com.huawei.hms.iap): unpaid unless a test marks the order paid, see IapStandIn.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {
    private static final int ORDER_STATE_SUCCESS = 0;
    private static final int ORDER_STATE_FAILED = -1;
    private static final int ORDER_STATE_CANCEL = 60000;
    private static final int ORDER_STATE_PARAM_ERROR = 60001;

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Always ready here; the real check fails, for example with ORDER_HWID_NOT_LOGIN when no
        // HUAWEI ID is signed in, or ORDER_ACCOUNT_AREA_NOT_SUPPORTED.
        return Tasks.fromResult(new IsEnvReadyResult(ORDER_STATE_SUCCESS));
    }

    /**
     * The result's status resolves to the checkout page. The page's answer (the intent handed back
     * to onActivityResult) is paid if a test marked the order paid, and cancelled otherwise.
     */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (req.getProductId() == null || req.getProductId().isEmpty()) {
            return Tasks.fromException(new IapApiException(new Status(ORDER_STATE_PARAM_ERROR, "product id is empty")));
        }
        Intent page = new Intent("com.huawei.hms.iap.standin.CHECKOUT");
        page.setPackage(activity.getPackageName());
        IapStandIn.PaidOrder order = IapStandIn.takePaid(req.getDeveloperPayload());
        if (order == null) {
            page.putExtra(IapStandIn.EXTRA_RETURN_CODE, ORDER_STATE_CANCEL);
            page.putExtra(IapStandIn.EXTRA_ERR_MSG, "user cancelled the payment");
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("productId", req.getProductId());
                data.put("price", order.price);
                data.put("currency", order.currency);
                data.put("developerPayload", req.getDeveloperPayload());
                data.put("payOrderId", UUID.randomUUID().toString());
                data.put("purchaseToken", UUID.randomUUID().toString());
                page.putExtra(IapStandIn.EXTRA_RETURN_CODE, ORDER_STATE_SUCCESS);
                page.putExtra(IapStandIn.EXTRA_ERR_MSG, "success");
                page.putExtra(IapStandIn.EXTRA_DATA, data.toString());
                // Left empty; the real store signs the purchase data with its key.
                page.putExtra(IapStandIn.EXTRA_SIGNATURE, "");
            } catch (JSONException e) {
                return Tasks.fromException(e);
            }
        }
        return Tasks.fromResult(new PurchaseIntentResult(new Status(ORDER_STATE_SUCCESS, "success", page)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the request and returns every owned entry in one page; the real call filters by
        // price type and pages with a continuation token.
        return Tasks.fromResult(new OwnedPurchasesResult(IapStandIn.ownedData(), IapStandIn.ownedSignatures()));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null || !data.hasExtra(IapStandIn.EXTRA_RETURN_CODE)) {
            return new PurchaseResultInfo(ORDER_STATE_FAILED, "no result", null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra(IapStandIn.EXTRA_RETURN_CODE, ORDER_STATE_FAILED),
                data.getStringExtra(IapStandIn.EXTRA_ERR_MSG),
                data.getStringExtra(IapStandIn.EXTRA_DATA),
                data.getStringExtra(IapStandIn.EXTRA_SIGNATURE));
    }
}
