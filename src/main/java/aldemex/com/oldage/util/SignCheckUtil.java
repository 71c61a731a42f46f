/*
 * Checks whether the installed app's signing certificate matches an expected SHA1 fingerprint. The
 * constructor stores the context and the expected text. check() normalizes that text and compares
 * it with getCertificateSHA1Fingerprint(). That method loads the package's first signature, parses
 * it as X.509 and formats the SHA1 of its encoding as uppercase colon-separated hex. Any failure
 * along the way gives null, and check() then returns false.
 */
package aldemex.com.oldage.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * 签名校验：比较已安装包的签名证书 SHA1 指纹与给定的指纹（形如 90:3D:EC:...）
 */
public class SignCheckUtil {

    private Context mContext;
    /**
     * 正版签名的 SHA1
     */
    private String mRealCer;

    public SignCheckUtil(Context context, String realCer) {
        mContext = context;
        mRealCer = realCer;
    }

    /**
     * @return 签名证书的 SHA1 与给定的一致时为 true；没有签名或读取失败时为 false
     */
    public boolean check() {
        if (mRealCer == null) {
            return false;
        }
        String sha1 = getCertificateSHA1Fingerprint();
        if (sha1 == null) {
            return false;
        }
        // Only trimming and uppercasing are applied, so " ab:cd " matches AB:CD. Colons are
        // neither added nor removed, so the expected text must already be colon-separated.
        return sha1.equals(mRealCer.trim().toUpperCase(Locale.US));
    }

    /**
     * 已安装包第一个签名证书的 SHA1，大写十六进制、冒号分隔
     */
    @SuppressWarnings("deprecation")
    private String getCertificateSHA1Fingerprint() {
        try {
            PackageManager pm = mContext.getPackageManager();
            // GET_SIGNATURES is deprecated on newer Android versions, hence the suppression. Only
            // signatures[0] is compared.
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                return null;
            }
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(signatures[0].toByteArray()));
            // Hashes the DER encoding of the certificate, not the raw signature bytes.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // %02X keeps leading zeros, so the 20 SHA1 bytes give 20 pairs joined by 19
                // colons.
                sb.append(String.format(Locale.US, "%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
