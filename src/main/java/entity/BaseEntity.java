package entity;

import common.LoginInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

/**
 * All entity objects supposed to extend this class
 */
public abstract class BaseEntity {

    /**
     * Built with this entity as the event source. It is initialized before any subclass
     * constructor body runs, so create() called from a subclass constructor can fire events.
     */
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public abstract Object getPrimarykey();

    public abstract String getSaveError();

    public abstract String getCreatedID();
    public abstract void setCreatedID(String createdID);
    public abstract Date getCreatedDate();
    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();
    public abstract void setUpdatedID(String updatedID);
    public abstract Date getUpdatedDate();
    public abstract void setUpdatedDate(Date updatedDate);

    /**
     * To set created id and date on this entity
     */
    public final void create(){
        // Without a logged-in user the audit fields are left unchanged.
        if(LoginInfo.getUser() != null){
            this.setCreatedID(LoginInfo.getUser().getUserCode());
            this.setCreatedDate(new Date());
        }
    }

    public void update(){
        if(LoginInfo.getUser() != null){
            this.setUpdatedID(LoginInfo.getUser().getUserCode());
            this.setUpdatedDate(new Date());
        }
    }

    /**
     * Each call adds another listener. After that, any property change other than the audit fields
     * stamps the updater and the time.
     */
    public void addUpdateListener(){
        this.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                // Changes to the update fields are ignored. Otherwise update() setting them would
                // fire events that call update() again without end.
                if(pce.getPropertyName().equals("updatedDate") || pce.getPropertyName().equals("updatedID")) return;

                update();
            }
        });
    }

    public String msgNoError(){

        return "OK";
    }

    public String msgValueRequired(String field){

        return "Value required for " + field;
    }

    public String msgValueCannotBeZero(String field){

        return "Value for " + field + " cannot be zero";
    }

    public String msgValueCannotBeNegative(String field){

        return "Value for " + field + " cannot be negative";
    }

    public String msgValueCannotBeLater(String firstDate, String secondDate){

        return firstDate + " cannot be later than " + secondDate;
    }

    public String msgValueCannotBeMoreThan(String firstValue, String secondValue){

        return firstValue + " cannot be more than " + secondValue;
    }

    public String msgValueCannotBeLessThan(String firstValue, String secondValue){

        return firstValue + " cannot be less than " + secondValue;
    }

    public String msgStringMustBeAtLeast(String field, String numOfCharacters){

        return field + " must be at least " + numOfCharacters + " characters long";
    }

    public String msgStringMustBeExactly(String field, String numOfCharacters){

        return field + " must be exactly " + numOfCharacters + " characters long";
    }

    public String msgStringMustBeLessThan(String field, String numOfCharacters){

        return field + " must be less than " + numOfCharacters + " characters long";
    }

    /**
     * Returns the first save error found among the detail entities in the list,
     * prefixed with its row number, or the no-error message.
     * @param list detail entities to check
     * @return the save error message
     */
    public String getSaveError(List list){

        String value;
        String noError = msgNoError();
        for(int i=0; i<list.size(); i++){
            value = ((BaseEntity)list.get(i)).getSaveError();
            // Errors are detected by text comparison with "OK". Row numbers start at 1, so a
            // failure at index 2 reads "Detail row # 3: ...".
            if(!value.equals(noError)){

                return "Detail row # "+Integer.toString((i+1))+": " + value;
            }

        }

        return msgNoError();
        
    }

    
    /**
     * to add a property change listener
     * @param listener
     */
    public void addPropertyChangeListener( PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener( listener);
    }

    /**
     * to remove a property change listener
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * to fire a property change event
     * @param prop name of the changed property
     * @param oldVal previous value
     * @param newVal new value
     */
    public void firePropertyChange(String prop, Object oldVal, Object newVal) {
        this.changeSupport.firePropertyChange(prop, oldVal, newVal);
    }

    /**
     * Rounds to two decimals with Math.round, with halves going toward positive infinity. For
     * example, 2.345 becomes 234.5, then 235, then 2.35. Binary doubles can fall just below a
     * half, so 1.005 gives 1.0. A null input gives null.
     */
    public static Double round2(Double num){

        if(num == null) return null;

        double number = num;
        number *= 100;
        number = java.lang.Math.round(number);
        number /= 100;

        return number;


    }



}
