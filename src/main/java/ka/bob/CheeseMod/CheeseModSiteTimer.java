/*
 * TimerTask that calls the plugin's site method on each scheduled run.
 */
package ka.bob.CheeseMod;

import java.util.TimerTask;

public class CheeseModSiteTimer extends TimerTask {
    private CheeseMod ch;
    CheeseModSiteTimer(CheeseMod plugin){
        ch = plugin;
    }
    public void run() {
        ch.site();
    }
}
