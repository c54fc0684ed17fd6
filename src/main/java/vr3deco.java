import java.util.Vector;

public class vr3deco
{
    /*
    These numbers are based on the classic Buhlmann ZH-L16 model
    */

    /*************************** Data *****************************/

    float lockedDeepStopDepths[] = null; // depths of locked deep stops

    static final int MAX_TRACK_DEPTH = 300; // #m ticks to track
    static final int ticks_per_minute = 60; // #tick/min (a tick is a second now)
    final static float msw_per_bar = 10f; // mean seawater per bar
    static final int N = 16; // count of tissue compartments

    /*************************** Data *****************************/

    // ZH-L16 Tissue Compartment Half Times
    // these numbers will be different based on which Buhlmann model you are using
    static final float N2_HalfTime[] = {  4f, 8f, 12.5f, 18.5f, 27f, 38.3f, 54.3f, 77f,   109f, 146f, 187f, 239f,  305f,  390f, 498f, 635f };
    static final float He_HalfTime[] = { 1.5f,3f,  4.7f,  7f, 10.2f, 14.5f, 20.5f, 29.1f, 41.1f, 55.1f, 70.6f, 90.2f,115.1f, 147.2f, 187.9f, 239.6f };

    // Inital Surface M-Values a (coefficient A) for N2 and He
    static final float N2_a[] = { 1.2599f, 1f, 0.8618f, 0.7562f, 0.6667f, 0.5933f, 0.5282f, 0.4701f, 0.4187f, 0.3798f, 0.3497f, 0.3223f, 0.2971f, 0.2737f, 0.2523f, 0.2327f };
    static final float N2_b[] = { 0.505f, 0.6514f, 0.7222f, 0.7725f, 0.8125f, 0.8434f, 0.8693f, 0.891f, 0.9092f, 0.9222f, 0.9319f, 0.9403f, 0.9477f, 0.9544f, 0.9602f, 0.9653f};

    static final float He_a[] = { 1.7435f, 1.3838f, 1.1925f, 1.0465f, 0.9226f, 0.8211f, 0.7309f, 0.6506f, 0.5794f, 0.5256f, 0.4840f, 0.4460f, 0.4112f, 0.3788f, 0.3492f, 0.3220f };
    static final float He_b[] = { 0.1911f, 0.4295f, 0.5446f, 0.6265f, 0.6917f, 0.7420f, 0.7841f, 0.8195f, 0.8491f, 0.8703f,0.8860f, 0.8997f, 0.9118f, 0.9226f, 0.9321f, 0.9404f };

    float N2_r[]; // Nitrogen half-life rate = -1.ln(2)/HT
    float He_r[]; // Helium half-life rate = -1.ln(2)/HT
    float tpN2[];       // tension partial pressure Nitrogen
    float tpHe[];       // tension partial pressure Helium
    static final int TYPE_NORMAL = 1;
    static final int TYPE_DEEP = 2;

    // Deco plan and stop records
    public class vr3deco_struct
    {
      Vector stops;           //!< List of stops
      float tts;                // time to surface
      int nMicrobubbleStops;
      int nBuhlmannStops;
    }

    public class vr3deco_stop
    {
      float depth;
      int length;               //!< Stop length
      int gas;                //!< Gas or mix index
      int type;               //!< Type of stop (normal, deep stop)
    }
    /*************************** Data *****************************/

    vr3deco_struct calcDeco(float dive_depth,float maxdepth,float stops[],vr3gas gasses[])
    {
        int iStop,i,k,n;
        float depth,tslice,stoplength;
        float pHe,pN2,stoptime;
        int iStopGas;
        boolean firstDeepStop;
        boolean bTakeDeepStopLock = false;
        n = stops.length;
        vr3deco_struct dr = new vr3deco_struct();

        int lockedDeepStopN = 0;

        dr.stops = new Vector();
        dr.nMicrobubbleStops = 0;
        dr.nBuhlmannStops = 0;
        dr.tts = 0f;
        float n2[] = new float[N];
        float he[] = new float[N];
        for(i=0;i<N;i++) n2[i] = tpN2[i];
        for(i=0;i<N;i++) he[i] = tpHe[i];

        // 1. look at our stops and find where our current ceiling is
        float current_ceiling = get_current_ceiling_internal(n2,he);

        iStop = 0;
        for(i=0;i<n;i++) if(stops[i] < current_ceiling) iStop++; else break;
        if(iStop == n) iStop--;
        stoplength = 0f;
        float last_stop = stops[iStop];

        // 2. do the Microbubble (deep stop) part
        float bubble_last_depth = dive_depth;
        {
            if(fEnableDeepStops == false || ((maxdepth/2f) <= last_stop )) { } // do nothing here!
            else {
                float btop =   (maxdepth+last_stop)/ 2f;

                if(lockedDeepStopDepths == null && dive_depth <= btop) {
                    bTakeDeepStopLock = true;
                }

                if(lockedDeepStopDepths==null) {
                    for(depth=btop;depth>dive_depth;depth-=10f) ;
                } else {
                    depth = lockedDeepStopDepths[lockedDeepStopN++];
                }

                firstDeepStop = true;
                while(depth>=last_stop+3f && depth > 10f) { // stay at least 3m below the last stop and deeper than 10m
                    //5. ascend to depth and apply stop time
                    tslice = (bubble_last_depth-depth)/AscentRate;

                    if(tslice < 0f) tslice = 0f;
                    dr.tts += tslice;
                    bubble_last_depth = depth;
                    // 1 min for the first deep stop, 2 min for the others, less the time already spent at this depth
                    stoplength = (firstDeepStop ? 1 : 2) - (int) Math.floor(time_at_depth[(int)Math.floor(depth)]);
                    firstDeepStop = false;

                    if(stoplength <= 0) {
                            depth -= 10f;
                            continue;
                    }
                    //6. pick the gas for this stop
                    iStopGas = pickBestGas(depth,gasses);
                    //7. record as a stop
                    vr3deco_stop s = new vr3deco_stop();
                    s.depth = depth;
                    s.length = (int) (stoplength );
                    s.gas = iStopGas;
                    s.type = TYPE_DEEP;
                    dr.stops.addElement(s);
                    dr.nMicrobubbleStops ++;
                    dr.tts += stoplength;
                    //8. apply the stop time to the compartments
                    pN2 = (depth/msw_per_bar+1)*(100-gasses[iStopGas].fHe-gasses[iStopGas].fO2)/100f;
                    pHe = (depth/msw_per_bar+1)*gasses[iStopGas].fHe/100f;
                    for(i=0;i<N;i++) {
                        n2[i] += (pN2 - n2[i])*(1f-(float)Math.pow(2f,-(stoplength)/N2_HalfTime[i]));
                        he[i] += (pHe - he[i])*(1f-(float)Math.pow(2f,-(stoplength)/He_HalfTime[i]));
                    }
                    depth -= 10f;
                }
            }
        } // deep stop part

        // lock the deep stop depths for later calls
        if(bTakeDeepStopLock) {
            int nLocked = dr.stops.size();
            if(nLocked>0) {
                lockedDeepStopDepths = new float[nLocked];
                for(i=0;i<nLocked;i++) lockedDeepStopDepths[i] = ((vr3deco_stop)dr.stops.elementAt(i)).depth;
                lockedDeepStopN = 0;
            }
        }

        // Buhlmann part starts here

        // 3. apply stop times
        current_ceiling = get_current_ceiling_internal(n2,he);
        iStop = 0;
        for(i=0;i<n;i++) { if(stops[i]<current_ceiling ) iStop++; else break; }
        if(iStop == n) iStop--;
        for(k=iStop;k>=0;k--) {
            depth = stops[k];

            //4. ascend to next stop
            dr.tts += (bubble_last_depth-depth)/AscentRate;
            bubble_last_depth = depth;
            iStopGas = pickBestGas(depth,gasses);
            pN2 = (depth/msw_per_bar+1)*(100-gasses[iStopGas].fHe-gasses[iStopGas].fO2)/100f;
            pHe = (depth/msw_per_bar+1)*gasses[iStopGas].fHe/100f;

            // now go ahead and get the basic stoptime
            float pT = (k>0 ? stops[k-1] : 0) / msw_per_bar + 1;
            float max_stoptime = 0;
            int j;
            for(j=0;j<N;j++) {
                float k0_risk_n2 = (N2_a[j] + pT/N2_b[j]); // M-value
                float k0_risk_he = (He_a[j] + pT/He_b[j]);
                float fction_n2 = 0f, fction_he = 0f;
                if(k0_risk_n2 > 0) fction_n2 = (pN2-k0_risk_n2)/(pN2 - n2[j]);
                if(k0_risk_he > 0) fction_he = (pHe-k0_risk_he)/(pHe - he[j]);
                if(fction_n2 < 0.01) fction_n2 = 0f;
                if(fction_he < 0.01) fction_he = 0f;
                float stopi = 0f;
                if(fction_n2>0f) stopi = -N2_HalfTime[j]*log2(fction_n2);
                if(fction_he>0f) stopi = (stopi ==0f) ?  -He_HalfTime[j]*log2(fction_he) : Math.max(stopi,-He_HalfTime[j]*log2(fction_he) );
                if(stopi > max_stoptime) max_stoptime = stopi;
            }
            stoptime = max_stoptime;

            if(stoptime>0f) {
                vr3deco_stop s = new vr3deco_stop();
                s.depth = depth;
                s.length = (int) Math.ceil(stoptime);
                s.gas = iStopGas;
                s.type = TYPE_NORMAL;
                dr.stops.addElement(s);
                dr.nBuhlmannStops ++;
            } // else move on without saving the stop - we need to clear any possible ceiling.
            dr.tts += stoptime;

            // apply the stop time to each tissue compartment
            for(i=0;i<N;i++) {
                n2[i] += (pN2 - n2[i])*(1f-(float)Math.pow(2f,-(stoptime)/N2_HalfTime[i]));
                he[i] += (pHe - he[i])*(1f-(float)Math.pow(2f,-(stoptime)/He_HalfTime[i]));
            }
        }

        return dr;
    }

    int pickBestGas(float depth,vr3gas gasses[])
    {
        int i;
        int iBestGas = -1;
        float lastmod = 999f;
        int lastfO2 = -1, fO2;
        for(i=0;i<gasses.length;i++) {
          if(gasses[i].enabled) {
             float mod = gasses[i].mod;
             fO2 = 1 - gasses[i].fHe - gasses[i].fO2;

            if(mod + 0.5 >= depth && mod < lastmod && fO2 <= lastfO2) {
              iBestGas = i;
              lastmod = gasses[i].mod;
              lastfO2 = gasses[i].fHe;
              lastfO2 = 1 - gasses[i].fHe - gasses[i].fO2;
            }
          }
        }
        if(iBestGas == -1) iBestGas = 0;

        return iBestGas;
    }


    /*************************** Data *****************************/

    float[] time_at_depth; // [MAX_TRACK_DEPTH]; // minutes accumulated at a particular depth (by quantized integer depth)
    boolean fEnableDeepStops = true;
    float AscentRate;
    int tick_count; // reset on descent to zero

    float getTissueSaturation(int i) {
      float pN2_limit = 1f / N2_b[i] + N2_a[i];
      float pHe_limit = 1f / He_b[i] + He_a[i];
      if(pN2_limit == 0f) pN2_limit = 999f; // divide by zero
      if(pHe_limit == 0f) pHe_limit = 999f;
      float fraction_n2 = (tpN2[i]-0.79f)/(pN2_limit-0.79f);
      float fraction_he = (tpHe[i])/pHe_limit;
      return Math.max(fraction_n2,fraction_he);
    }
    void setAscentRate(float _AscentRate) { AscentRate = _AscentRate; }

    // related to the CURRENT tissue loading
    // This is way different than the actual calculated dive stops!!!
    float get_current_ceiling_internal(float n2[],float he[]) {

        float pCurrentGasTension,k0risk;

            float max_current_ceiling = 0;
            for(int i=0;i<N;i++) {

                pCurrentGasTension = n2[i];

                k0risk = (pCurrentGasTension - N2_a[i])*N2_b[i] - 1;
                float stopi = msw_per_bar*k0risk;


                pCurrentGasTension = he[i];

                k0risk = (pCurrentGasTension - He_a[i])*He_b[i] - 1;
                float each_compartment_max_ceiling = msw_per_bar*k0risk;

                stopi = Math.max(stopi,each_compartment_max_ceiling);
                if(stopi > max_current_ceiling) max_current_ceiling = stopi;
            }

            return max_current_ceiling; // deepest ceiling of all compartments
}
    float get_current_ceiling() // in meters, of course
    {
       return get_current_ceiling_internal(tpN2,tpHe);
    }

    vr3deco() {

        float ln2 = 0.6931f; // ln(2)
        N2_r = new float[N];
        He_r = new float[N];
        int i;
        for(i=0;i<N;i++) {
            N2_r[i] = -ln2/N2_HalfTime[i]/ticks_per_minute;
            He_r[i] = -ln2/He_HalfTime[i]/ticks_per_minute;
        }



        tpN2 = new float[N];
        tpHe = new float[N];
        for(i=0;i<N;i++) tpN2[i] = 0.79f; // airbreathing conditions
        for(i=0;i<N;i++) tpHe[i] = 0f; // airbreathing conditions

        tick_count = 0;
        time_at_depth = new float[MAX_TRACK_DEPTH];
        for(i=0;i<MAX_TRACK_DEPTH;i++) time_at_depth[i] = 0f;

        AscentRate = 10f; // default
    }

    void disableDeepStops() {
        fEnableDeepStops = false;
    }

    float log2(float a) {
        return (float) (Math.log(a)/Math.log(2));
    }


    void tick(float depth,vr3gas tank)
    {
        int i;
        float pN2,pHe;
        pN2 = (depth/msw_per_bar+1)*(100-tank.fHe-tank.fO2)/100f;
        pHe = (depth/msw_per_bar+1)*tank.fHe/100f;

        for(i=0;i<N;i++) {
            tpN2[i] -= (pN2 - tpN2[i])*N2_r[i];
            tpHe[i] -= (pHe - tpHe[i])*He_r[i];
        }

        tick_count++;
        if(depth < MAX_TRACK_DEPTH) time_at_depth[(int)Math.floor(depth)] += 1.0/ticks_per_minute;
    }

    float get_current_nst(float depth,vr3gas tank)
    {
        int i;
        float pN2_limit,pHe_limit,fction_n2,fction_he,stopi;
        float pN2,pHe;
        float min_stopi = 999f;
        pN2 = (depth/msw_per_bar+1)*(100-tank.fHe-tank.fO2)/100f;
        pHe = (depth/msw_per_bar+1)*tank.fHe/100f;

        for(i=0;i<N;i++) {
            pN2_limit = 1f / N2_b[i] + N2_a[i];
            pHe_limit = 1f / He_b[i] + He_a[i];
            fction_n2 = 0f; if(pN2_limit > 0f) fction_n2 = (pN2-pN2_limit)/(pN2 - tpN2[i]);
            fction_he = 0f; if(pHe_limit > 0f) fction_he = (pHe-pHe_limit)/(pHe - tpHe[i]);
            stopi = 999f;
            if(fction_n2>0f) stopi = -N2_HalfTime[i]*log2(fction_n2);
            if(fction_he>0f) stopi = Math.min(stopi,-He_HalfTime[i]*log2(fction_he) );
            if(stopi < min_stopi && stopi > 0f) min_stopi = stopi;
        }
        return min_stopi;
    }

}
