/*
 * Mutable holder for a single on/off flag, set by the constructor and changed through setEnabled.
 */
package app.settings;

public class Toggle {
    private boolean enabled;
    
    public Toggle(boolean enabled){
    	this.enabled = enabled;
    }
    
    
    public boolean getEnabled() {
    	return enabled;
    }
    
    public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    }
}
