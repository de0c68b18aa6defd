package un.asyfci.fci;

import so.kernel.core.Document;

/**
 * Document "F.C.I.": a cargo manifest XML file, checked on the server, then generated under one of
 * three operations. Each operation is also the final action of the same name.
 */
public class D_FCI extends Document {

    public D_FCI() {
        super();
        addOperation("Full Cargo Integration");
        addOperation("Degroupage Integration");
        addOperation("Coloader Integration");

        // R_ChkXmlFile answers 1025, P_WarningErrors answers 1033.
        addAction("Check", 1025);
        addAction("Errors and warnings", 1033);

        // The chosen file, deflated, and its path: FLE for the full cargo and coloader pages,
        // FLE2 for the degroupage page.
        addSet("FLE", "FLE", "NAM");
        addSet("FLE2", "FLE2", "NAM");
        addSet("IDE", "VOY", "DAT").addSet("CUO", "COD");
        addSet("IDE2", "VOY", "DAT", "REF2", "PCK", "GRS").addSet("CUO", "COD");
        addSet("GEN", "Coloader").addSet("TOT", "BOL", "PCK", "CTN", "VEH", "GRS", "PRG", "Coloader");
        addSet("GEN2").addSet("TOT", "BOL", "PCK", "CTN", "VEH", "GRS", "PRG");
        addSet("ERR", "ERR", "ERR_AW", "NBR");
        add("WRN");
        add("ERRORS");
        // 1 once a check passed.
        add("CHK");
    }
}
