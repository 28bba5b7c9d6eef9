package libs;

/** The MPEG-4 audio object type an elementary stream descriptor names (ID 1 to 31). */
public enum AudioKind {
    AAC_MAIN(1),
    AAC_LC(2),
    AAC_SSR(3),
    AAC_LTP(4),
    SBR(5),
    AAC_SCALABLE(6),
    TWINVQ(7),
    CELP(8),
    HVXC(9),
    TTSI(12),
    MAIN_SYNTHESIS(13),
    WAVETABLE_SYNTHESIS(14),
    GENERAL_MIDI(15),
    ALGORITHMIC_SYNTHESIS(16),
    ER_AAC_LC(17),
    ER_AAC_LTP(19),
    ER_AAC_SCALABLE(20),
    ER_TWINVQ(21),
    ER_BSAC(22),
    ER_AAC_LD(23),
    ER_CELP(24),
    ER_HVXC(25),
    ER_HILN(26),
    ER_PARAMETRIC(27),
    SSC(28),
    PS(29),
    MPEG_SURROUND(30),
    ESCAPE(31);

    public final int ID;

    AudioKind(int id) {
        this.ID = id;
    }
}
