/*
 * Builds one shared, process-wide list of language codes once, at class load. A newline-separated
 * literal is turned into bytes and read back one line per code, and each line becomes one list
 * element in source order. The literal repeats many codes, and the list keeps those duplicates. If
 * reading fails, the field stays null, so callers must handle null.
 */
package libs;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public final class LanguageCodes {
    public static final ArrayList languageCodes;
    public ByteSource holder;

    static {
        // Stays null when the list cannot be read.
        ArrayList codes = null;
        try {
            // The text is encoded with the platform default charset and decoded with the same
            // charset on the next line, so every code round-trips unchanged.
            byte[] data = "ar\nbg\nca\nzh\ncz\nda\nde\nel\nen\nes\nfi\nfr\nhe\nhu\nis\nit\nja\nko\nnl\nnn\npl\npt\nro\nru\nhr\nsk\nsq\nsv\nth\ntr\nur\nin\nuk\nbe\nsl\net\nlv\nlt\ntg\nfa\nvi\nhy\naz\neu\nwen\nmk\nts\ntn\nve\nxh\nzu\naf\nka\nfo\nhi\nmt\nse\nsco\nyi\nms\nkk\nky\nsw\ntk\nuz\ntt\nbn\npa\ngu\nor\nta\nte\nkn\nml\nas\nmr\nsa\nmn\nbo\ncy\nkm\nlo\nbu\ngl\nknn\nmni\nsd\nsyr\nsi\nchr\niu\nam\ntjo\nks\nne\nfy\nps\nfil\ndv\nbin\nff\nha\nibb\nyo\nqu\nnso\nig\nkr\nom\nti\ngn\nhaw\nla\nso\nii\nug\nmi\nar\nbg\nca\nzh-tw\ncz\nda\nde\nel\nen\nes-es\nfi\nfr\nhe\nhu\nis\nit-it\nja\nko\nnl-nl\nnb\npl\npt\nhr\nsk\nsq-al\nsv\nth\ntr\nur\nin\nuk\nbe\nsl\net\nlv\nlt\ntg\nfa\nvi\nhy-am\naz-latn\neu\nwen\nmk\nts\ntn\nve\nxh\nzu\naf-za\nka\nfo\nhi\nmt\nse\nsco\nyi\nms-my\nkk\nky-cyrl\nsw\ntk\nuz-latn\ntt\nbn-in\npa\ngu\nor\nta\nte\nkn\nml\nas\nmr\nsa\nmn-cyrl\nbo\ncy\nkm\nlo\nbu\ngl\nknn\nmni\nsd-in\nsyr\nsi-lk\nchr-us\niu\nam-et\ntjo-arab\nks-arab\nne\nfy-nl\nps\nfil\ndv\nbin\nff\nha\nibb\nyo\nqu-bo\nnso\nig\nkr\nom\nti-et\ngn\nhaw\nla\nso\nii\nug-cn\nmi\nar-iq\nzh\nde-ch\nen-gb\nes-mx\nfr-be\nit-ch\nnl-be\nnn\npt-pt\nro\nru\nsr-latn\nsv-fi\nur-in\naz-cyrl\nga-ie\nms-bn\nuz-cyrl\nbn-bd\npa-pk\nmn-mong\nbo-bt\nsd-pk\ntjo-latn\nks\nne-in\nqu-ec\nti-er\nar-eg\nzh-hk\nde-at\nen-au\nfr-ca\nsr-cyrl\nqu-pe\nar-ly\nzh-sg\nde-lu\nen-ca\nes-gt\nfr-ch\nhr-bs\nar-dz\nzh-mo\nde-li\nen-nz\nes-cr\nfr-lu\nbs-bs\nar-ma\nen-ie\nes-pa\nfr-mc\nar-tn\nen-za\nes-do\nfr-419\nar-om\nen-jm\nes-ve\nfr-re\nar-ye\nen-419\nes-co\nfr-cd\nar-sy\nen-bz\nes-pe\nfr-sn\nar-jo\nen-tt\nes-ar\nfr-cm\nar-lb\nen-zw\nes-ec\nfr-ci\nar-kw\nen-ph\nes-cl\nfr-ml\nar-ae\nen-id\nes-uy\nfr-ma\nar-bh\nen-hk\nes-py\nfr-ht\nar-qa\nen-in\nes-bo\nen-my\nes-sv\nen-sg\nes-hn\nes-ni\nes-pr\nes-us\nes-419\nfr-015".getBytes();
            LineReader reader = new LineReader(new InputStreamReader(new ByteSource2(data), Charset.defaultCharset()));
            ArrayList list = new ArrayList();
            // Reading stops at the first null line, which ends the stream. No trimming or
            // filtering is done, so every line becomes an entry.
            for(String line = reader.nextLine(); line != null; line = reader.nextLine()) {
                list.add(line);
            }

            codes = list;
        }
        catch(Throwable e) {
            // Failure is logged and swallowed, so class initialization itself never fails because
            // of this list.
            Preconditions.log("Failed to load language codes.", e);
        }

        // The static final field is assigned exactly once, here, after the try, which is why the
        // local variable carries the result.
        languageCodes = codes;
    }

    public LanguageCodes() {
        super();
    }
}
