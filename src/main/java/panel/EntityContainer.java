/*
 * Holds one current instance of each of nine entity types as observable bean properties, so Beans
 * Binding paths such as company.companyCode can attach controls to whichever entity is currently
 * set. Every setter stores the new value and then reports the old and new values to listeners
 * registered through the add and remove methods. That report is how bound views learn to re-read
 * their paths.
 */
package panel;

import entity.Bank;
import entity.Building;
import entity.Company;
import entity.Contract;
import entity.Paymentsummary;
import entity.Series;
import entity.Unit;
import entity.User;
import entity.Usergroup;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class EntityContainer {

    /**
     * Shared by all nine setters, so a listener added here hears every property, told apart by the
     * property name carried in each event.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Bank bank;
    private Building building;
    private Company company;
    private Contract contract;
    private Paymentsummary paymentsummary;
    private Series series;
    private Unit unit;
    private User user;
    private Usergroup usergroup;

    public Bank getBank() {
        return bank;
    }

    public void setBank(Bank value) {
        // The old value is kept before assignment so the event can report the change.
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so setting the same instance again does not notify listeners.
        Bank oldValue = bank;
        bank = value;
        changeSupport.firePropertyChange("bank", oldValue, bank);
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building value) {
        Building oldValue = building;
        building = value;
        changeSupport.firePropertyChange("building", oldValue, building);
    }

    public Company getCompany() {
        return company;
    }

    /**
     * CompanyPanel.setEntity calls this, and the resulting company event is what that panel's
     * bindings react to.
     */
    public void setCompany(Company value) {
        Company oldValue = company;
        company = value;
        changeSupport.firePropertyChange("company", oldValue, company);
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract value) {
        Contract oldValue = contract;
        contract = value;
        changeSupport.firePropertyChange("contract", oldValue, contract);
    }

    public Paymentsummary getPaymentsummary() {
        return paymentsummary;
    }

    public void setPaymentsummary(Paymentsummary value) {
        Paymentsummary oldValue = paymentsummary;
        paymentsummary = value;
        changeSupport.firePropertyChange("paymentsummary", oldValue, paymentsummary);
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series value) {
        Series oldValue = series;
        series = value;
        changeSupport.firePropertyChange("series", oldValue, series);
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit value) {
        Unit oldValue = unit;
        unit = value;
        changeSupport.firePropertyChange("unit", oldValue, unit);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User value) {
        User oldValue = user;
        user = value;
        changeSupport.firePropertyChange("user", oldValue, user);
    }

    public Usergroup getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(Usergroup value) {
        Usergroup oldValue = usergroup;
        usergroup = value;
        changeSupport.firePropertyChange("usergroup", oldValue, usergroup);
    }

    /**
     * Beans Binding looks up this pair of methods by reflection to observe the container; without
     * them, bindings could read the properties but could not follow changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
