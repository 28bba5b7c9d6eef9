package libs;

import java.util.HashMap;

/**
 * The frame ids of one ID3v2 version that another version names differently.
 */
public final class Id3Keys {
    /** ID3v2.2 id to its ID3v2.3 id. */
    public static final HashMap v22Keys = new HashMap();
    /** ID3v2.4 id to the ID3v2.3 id that holds the same data. */
    public static final HashMap v24Keys = new HashMap();

    static {
        java.lang.String[] v22 = {"BUF", "RBUF", "CNT", "PCNT", "COM", "COMM", "CRA", "AENC", "ETC", "ETCO",
                "EQU", "EQUA", "GEO", "GEOB", "IPL", "IPLS", "LNK", "LINK", "MCI", "MCDI", "MLL", "MLLT",
                "PIC", "APIC", "POP", "POPM", "REV", "RVRB", "RVA", "RVAD", "SLT", "SYLT", "STC", "SYTC",
                "TAL", "TALB", "TBP", "TBPM", "TCM", "TCOM", "TCO", "TCON", "TCR", "TCOP", "TDA", "TDAT",
                "TDY", "TDLY", "TEN", "TENC", "TFT", "TFLT", "TIM", "TIME", "TKE", "TKEY", "TLA", "TLAN",
                "TLE", "TLEN", "TMT", "TMED", "TOA", "TOPE", "TOF", "TOFN", "TOL", "TOLY", "TOR", "TORY",
                "TOT", "TOAL", "TP1", "TPE1", "TP2", "TPE2", "TP3", "TPE3", "TP4", "TPE4", "TPA", "TPOS",
                "TPB", "TPUB", "TRC", "TSRC", "TRD", "TRDA", "TRK", "TRCK", "TSI", "TSIZ", "TSS", "TSSE",
                "TT1", "TIT1", "TT2", "TIT2", "TT3", "TIT3", "TXT", "TEXT", "TXX", "TXXX", "TYE", "TYER",
                "UFI", "UFID", "ULT", "USLT", "WAF", "WOAF", "WAR", "WOAR", "WAS", "WOAS", "WCM", "WCOM",
                "WCP", "WCOP", "WPB", "WPUB", "WXX", "WXXX"};
        for (int i = 0; i < v22.length; i += 2) {
            v22Keys.put(v22[i], v22[i + 1]);
        }
        java.lang.String[] v24 = {"TDOR", "TORY", "TDRC", "TYER", "TIPL", "IPLS", "TMCL", "IPLS",
                "TSOA", "XSOA", "TSOP", "XSOP", "TSOT", "XSOT"};
        for (int i = 0; i < v24.length; i += 2) {
            v24Keys.put(v24[i], v24[i + 1]);
        }
    }
}
