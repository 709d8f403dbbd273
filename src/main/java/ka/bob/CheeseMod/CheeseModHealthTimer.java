/*
 * TimerTask that calls the plugin's regen method on each scheduled run.
 */
package ka.bob.CheeseMod;

import java.util.TimerTask;

public class CheeseModHealthTimer extends TimerTask {
    private CheeseMod ch;
    CheeseModHealthTimer(CheeseMod plugin){
        ch = plugin;
    }
    public void run() {
        ch.regen();
    }
}
