/*
 * Pages through the decompression plan in sim.state.dive_decostruct: a page of microbubble (deep)
 * stops when any exist, then Buhlmann stops four per page, then a summary page that is always
 * last. Right-button events advance the page cyclically; left and bottom events return to the
 * parent screen. The page count is recomputed on every event and paint, so it follows changes in
 * the plan.
 */
import java.awt.Graphics;

class vr3screen_deco extends vr3screen
{
  int screen_index = 0;
  int count_screens;

  int getCountScreens() {
      int n = 0;
      boolean bShowDeep;

      if(sim.state.dive_decostruct != null) {
        // Ceiling division: 5 Buhlmann stops give (5+3)/4 = 2 pages, and 0 stops give no stop
        // pages.
        n += (sim.state.dive_decostruct.nBuhlmannStops + 3) / 4; // 4 stops per screen
        bShowDeep = (sim.state.dive_decostruct.nMicrobubbleStops > 0);
        if(bShowDeep) n++;
      }
      n++; // for the summary screen
      return n;
  }

  void handleEvent(int evt) {
    switch(evt) {
        case vr3sim.event_shortL: case vr3sim.event_longL: sim.state.screen = parent; break;
        // The count always includes the summary page, so it is at least 1 and the modulo cannot
        // divide by zero.
        case vr3sim.event_shortR: case vr3sim.event_longR: screen_index = (screen_index+1)%getCountScreens(); break;
        case vr3sim.event_shortB: case vr3sim.event_longB: sim.state.screen = parent; break;
    }
  }

  vr3screen_deco(vr3sim _sim,vr3screen _parent) { super(_sim,_parent); }

  void paint(Graphics g) {

      boolean bShowDeep = (sim.state.dive_decostruct != null) ?
              (sim.state.dive_decostruct.nMicrobubbleStops!=0) : false;

      int count_screens = getCountScreens();
      // The plan can shrink between paints and leave the index past the last page, so it falls
      // back to the first page.
      if(screen_index >= count_screens) screen_index = 0;

        sim.drawDiveInfo(g,false);

        if(bShowDeep && screen_index == 0) {
            int n;
            sim.drawString(g,sim.Font_6x8,0,3,"MicroBubble Stop");

            int col,row;
            int col_step;

            col_step = 5;
            for(n=0;n<sim.state.dive_decostruct.nMicrobubbleStops;n++) {
                // Only six deep stops fit, two per row on rows 4 to 6.
                if(n==6) break; // silent truncate
                vr3deco.vr3deco_stop s = (vr3deco.vr3deco_stop) sim.state.dive_decostruct.stops.elementAt(n);
                float depth = s.depth;
                int length = s.length;

                // Even stops go in the left column and odd ones at column 9; the length label sits
                // 5 or 4 columns after the depth.
                col = ((n%2)==0) ? 0 : 9;
                row = 4+n/2;
                col_step = ((n%2)==0) ? 5 : 4;

                sim.drawString(g,sim.Font_6x8,col,row,sim.fmtDepth(depth,-1,true,false));
                sim.drawString(g,sim.Font_6x8,col+col_step,row,"+"+Integer.toString(length));


            }
        } else {

            if(screen_index == count_screens - 1) { // summary screen

                sim.drawString(g,sim.Font_6x8,0,3,"MAX "+sim.fmtDepth(sim.state.dive_maxdepth,-1,true,false));
                sim.drawString(g,sim.Font_6x8,0,4,"PPO2 "+sim.fmtPPO2(sim.state.dive_depth,sim.state.gasses[sim.state.gas_active]));
                sim.drawString(g,sim.Font_6x8,0,5,"OTU "+Integer.toString(sim.state.dive_otu));
                sim.drawString(g,sim.Font_6x8,13,5,sim.state.units_metric ? ("20"+vr3font.degC) : ("69"+vr3font.degF));

            } else {

                int offset;
                int n;
                // Stop pages come after the deep page when it is shown; with it, screen_index 2
                // gives first_offset 4, so stops 4 to 7 are listed.
                int first_offset = 4*(screen_index-(bShowDeep ? 1:0));
                int n_deep_stops = sim.state.dive_decostruct.nMicrobubbleStops;
                int n_buhlmann_stops = sim.state.dive_decostruct.nBuhlmannStops;

                int i;
                for(i=0;i<4;i++) {
                    offset = first_offset + i;
                    if(offset >= n_buhlmann_stops) break;
                    // The stops vector holds the deep stops first and then the Buhlmann stops, so
                    // the index skips past the deep ones.
                    n = n_deep_stops + offset;
                    vr3deco.vr3deco_stop s = (vr3deco.vr3deco_stop) sim.state.dive_decostruct.stops.elementAt(n);
                    float depth = s.depth;
                    int length = s.length;
                    vr3gas g2 = sim.state.gasses[s.gas];

                    if(length > 999) length = 999;

                    sim.drawString(g,sim.Font_6x8,1,3+i,g2.formatString(false));
                        sim.drawString(g,sim.Font_6x8,-12,3+i,sim.fmtDepth(depth,-1,true,false));
                    sim.drawString(g,sim.Font_6x8,-15,3+i,Integer.toString(length));
                }
            }
        }


        sim.drawButtonBar(g,
            vr3font.home,null,null,vr3font.rightarrow
        );
  }
}
