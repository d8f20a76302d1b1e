/*
 * Tests key building and key management for several MAC and AEAD schemes. Each key builder is an
 * ObjectHolder whose primary field holds the parameters, secondary the key bytes and tertiary the
 * key ID. check confirms the built key keeps the same parameters and derives the output prefix
 * from the variant and the ID. Later tests cover AES-CMAC parameter validation, a one-shot primary
 * keyset builder, an HMAC key manager wrapped by ConfigHelper that makes KeyData and a working
 * Mac, and the text form of a master key holder.
 */
package keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.core.AesCmacKeyTag;
import app.core.AesCmacParametersTag;
import app.core.AesGcmSivKeyTag;
import app.core.AesSivKeyTag;
import app.core.ConfigHelper;
import app.core.HmacKeyTag;
import app.core.ObjectHolder;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.LiteralByteString;
import core.SecretBytes;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import o3.KeyData;
import o3.KeyMaterialType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyBuildersAndManagerTest {
    private static ObjectHolder fill(ObjectHolder h, Object parameters, int keySize, Integer id) {
        h.primary = parameters;
        // Only the length of the key bytes matters to these builders; it must match the key size
        // in the parameters.
        h.secondary = new SecretBytes(new byte[keySize]);
        h.tertiary = id;
        return h;
    }

    /** The key holds the parameters, and its prefix is the marker and ID 258 (none for -1). */
    private static void check(Object parameters, int marker, Object held, util.Bytes prefix) {
        assertSame(parameters, held);
        // ID 258 is 0x00000102, written big-endian after the marker as 0, 0, 1, 2.
        byte[] expected = marker < 0 ? new byte[0] : new byte[] {(byte) marker, 0, 0, 1, 2};
        assertArrayEquals(expected, prefix.toByteArray());
    }

    /** A serialized HMAC-SHA256 key format. */
    private static LiteralByteString format(int keySize) {
        return new LiteralByteString(("\n\nHmacSHA256\u0010" + (char) keySize).getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void buildersGiveKeysWithParametersAndPrefix() throws Exception {
        var hmac = new mac.HmacParameters(32, mac.HmacVariant.LEGACY);
        var hmacKey = fill(new ObjectHolder(new HmacKeyTag()), hmac, 32, 258).buildHmacKey();
        // LEGACY and CRUNCHY give marker 0, TINK gives 1, and NO_PREFIX with no ID gives an empty
        // prefix.
        check(hmac, 0, hmacKey.parameters, hmacKey.outputPrefix);
        var cmac = new mac.AesCmacParameters(16, 16, mac.AesCmacVariant.TINK);
        var cmacKey = fill(new ObjectHolder(new AesCmacKeyTag()), cmac, 16, 258).buildAesCmacKey();
        check(cmac, 1, cmacKey.parameters, cmacKey.outputPrefix);
        var eax = new aead.AesEaxParameters(16, aead.AesEaxVariant.NO_PREFIX);
        var eaxKey = fill(new ObjectHolder(new Object()), eax, 16, null).buildAesEaxKey();
        check(eax, -1, eaxKey.parameters, eaxKey.outputPrefix);
        var gcm = new aead.AesGcmParameters(32, aead.AesGcmVariant.CRUNCHY);
        // The null cast only chooses which ObjectHolder constructor is called.
        var gcmKey = fill(new ObjectHolder((text.Strings) null), gcm, 32, 258).buildAesGcmKey();
        check(gcm, 0, gcmKey.parameters, gcmKey.outputPrefix);
        var siv = new aead.AesGcmSivParameters(16, aead.AesGcmSivVariant.TINK);
        var sivKey = fill(new ObjectHolder(new AesGcmSivKeyTag()), siv, 16, 258).buildAesGcmSivKey();
        check(siv, 1, sivKey.parameters, sivKey.outputPrefix);
        var aesSiv = new daead.AesSivParameters(64, daead.AesSivVariant.TINK);
        var aesSivKey = fill(new ObjectHolder(new AesSivKeyTag()), aesSiv, 64, 258).buildAesSivKey();
        check(aesSiv, 1, aesSivKey.parameters, aesSivKey.outputPrefix);
    }

    @Test
    public void builderErrors() {
        var tink = new aead.AesGcmParameters(16, aead.AesGcmVariant.TINK);
        // The builder rejects missing parameters, missing key bytes (h sets parameters only), key
        // bytes whose length differs from the parameters, a TINK variant without an ID and a
        // NO_PREFIX variant with one.
        assertThrows(GeneralSecurityException.class, () -> fill(new ObjectHolder(new AesSivKeyTag()), null, 16, null).buildAesSivKey());
        ObjectHolder h = new ObjectHolder(new AesSivKeyTag());
        h.primary = new daead.AesSivParameters(64, daead.AesSivVariant.NO_PREFIX);
        assertThrows(GeneralSecurityException.class, h::buildAesSivKey);
        assertThrows(GeneralSecurityException.class, () -> fill(new ObjectHolder((text.Strings) null), tink, 32, 1).buildAesGcmKey());
        assertThrows(GeneralSecurityException.class, () -> fill(new ObjectHolder((text.Strings) null), tink, 16, null).buildAesGcmKey());
        var plain = new mac.HmacParameters(32, mac.HmacVariant.NO_PREFIX);
        assertThrows(GeneralSecurityException.class, () -> fill(new ObjectHolder(new HmacKeyTag()), plain, 32, 1).buildHmacKey());
    }

    @Test
    public void aesCmacParametersAndKeyset() throws Exception {
        ObjectHolder params = new ObjectHolder(new AesCmacParametersTag());
        // Sizes are checked as they are set. 24 bytes is refused with a message naming 192, 24
        // times 8 bits, and a tag size of 9 is refused. Building with nothing set fails, and with
        // no variant set the result is NO_PREFIX.
        params.setKeySize(32);
        params.setTagSize(10);
        var built = params.buildAesCmacParameters();
        assertEquals(32, built.keySizeBytes);
        assertEquals(10, built.tagSizeBytes);
        assertSame(mac.AesCmacVariant.NO_PREFIX, built.variant);
        var e = assertThrows(InvalidAlgorithmParameterException.class, () -> params.setKeySize(24));
        assertTrue(e.getMessage().contains("192"));
        assertThrows(GeneralSecurityException.class, () -> params.setTagSize(9));
        assertThrows(GeneralSecurityException.class, () -> new ObjectHolder(new AesCmacParametersTag()).buildAesCmacParameters());

        // The holder's primary list collects keyset entries, and tertiary names the ID of the
        // primary key.
        ObjectHolder keys = new ObjectHolder(19);
        ((List) keys.primary).addAll(Arrays.asList(new keyset.KeysetEntry(3), new keyset.KeysetEntry(7)));
        keys.tertiary = 5;
        // ID 5 matches no entry, so the build fails. That failure does not use up the builder, but
        // a second successful-path build after one success throws IllegalStateException.
        assertThrows(GeneralSecurityException.class, keys::buildPrimaryKeyset);
        keys.tertiary = 7;
        var set = keys.buildPrimaryKeyset();
        assertEquals(2, set.entries.size());
        assertEquals(Integer.valueOf(7), set.primaryId);
        assertThrows(IllegalStateException.class, keys::buildPrimaryKeyset);
    }

    @Test
    public void keyManagerMakesKeysAndWorkingMacs() throws Exception {
        HmacKeyManager manager = new HmacKeyManager();
        // Pairs the manager with the primitive class that getPrimitive returns. A class the
        // manager does not support, such as String, is rejected at construction.
        ConfigHelper helper = new ConfigHelper(manager, Mac.class);
        KeyData data = helper.newKeyData(format(32));
        assertEquals(manager.getKeyType(), data.typeUrl);
        assertSame(KeyMaterialType.SYMMETRIC, data.keyMaterialType);
        // The test reads the generated key bytes from the second field of the serialized key
        // value.
        byte[] keyValue = (byte[]) data.value.fields(true, true)[1];
        assertEquals(32, keyValue.length);
        Mac expected = Mac.getInstance("HmacSHA256");
        expected.init(new SecretKeySpec(keyValue, "HmacSHA256"));
        // The primitive must give the same MAC as a JCE HmacSHA256 set up with the same key bytes.
        Mac mac = (Mac) helper.getPrimitive(data.value);
        assertArrayEquals(expected.doFinal(keyValue), mac.doFinal(keyValue));
    }

    @Test
    public void keyManagerErrors() {
        HmacKeyManager manager = new HmacKeyManager();
        assertThrows(IllegalArgumentException.class, () -> new ConfigHelper(manager, String.class));
        ConfigHelper helper = new ConfigHelper(manager, Mac.class);
        // Malformed key bytes surface as GeneralSecurityException with the parse error as cause. A
        // format asking for 8-byte keys is refused.
        var e = assertThrows(GeneralSecurityException.class, () -> helper.getPrimitive(new LiteralByteString(new byte[] {10, 5, 1})));
        assertTrue(e.getCause() instanceof InvalidProtocolBufferException);
        assertThrows(GeneralSecurityException.class, () -> helper.newKeyData(format(8)));
        // Void passes construction, but getPrimitive then fails with a message naming it.
        ConfigHelper nothing = new ConfigHelper(manager, Void.class);
        e = assertThrows(GeneralSecurityException.class, () -> nothing.getPrimitive(new LiteralByteString(new byte[0])));
        assertTrue(e.getMessage().contains("Void"));
    }

    @Test
    public void masterKeyTextWithoutKeystore() {
        // With these arguments the text shows the alias and reports no keystore backing.
        assertEquals("MasterKey{keyAlias=_main, isKeyStoreBacked=false}", new ConfigHelper("_main", 6, null).toString());
    }
}
