package com.peldevik.overseas.sdk.payment.googleplay.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void acceptsSignedPurchaseAndRefusesTamperedOne() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_60\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verifyPurchase(publicKey, data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, data.replace("gem_60", "gem_99"), signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, data, ""));
    }
}
