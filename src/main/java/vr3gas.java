/**
 * Holds one breathing mix as whole-number O2 and He percentages, with a maximum operating depth
 * and an enabled flag.
 */
class vr3gas {

    int fO2,fHe;
    float mod;
    boolean enabled;

    vr3gas(int  _fO2,int _fHe,float _mod,boolean _enabled) {
      fO2 = _fO2; fHe = _fHe; mod=_mod;
      enabled=_enabled;
    }

    String formatString(boolean bTiny) {

        String trimix = (bTiny ? vr3font.trimix_8x11 : vr3font.trimix);
        String slash = (bTiny ? vr3font.slash_8x11 : "/");

        // 21% O2 without helium shows as AIR.
        if(fO2==21 && fHe== 0) return "AIR";
          if(fHe == 0) return ""+Integer.toString(fO2);
            return trimix+Integer.toString(fO2)+slash+Integer.toString(fHe);

    }
}
