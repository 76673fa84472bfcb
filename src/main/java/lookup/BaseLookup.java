/*
 * Provides a panel that shows one picked entity as read-only text next to a "..." button. Pressing
 * the button runs the JPQL query of the current lookup type. It uses the entity manager of the
 * nearest enclosing form that has one, or the shared one otherwise, and shows the results in a
 * single-selection list inside an OK/Cancel dialog. On OK with a row selected, that row is stored
 * through setEntity, which updates the text and fires an "entity" property change so listeners see
 * each pick. A lookup type has to be set before the button is pressed, since the handler reads
 * that type's query.
 */
package lookup;

import common.Variables;

import form.BaseForm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * A field that picks an entity of its lookup type from the database
 */
public class BaseLookup extends JPanel {

    /**
     * What a lookup picks, with the query that lists it
     */
    public static enum LookupType {

        /**
         * Building, Company and User list only status 'A' rows, while Contract lists every status
         * except 'C'; each orders by the column the user reads.
         */
        Building("SELECT b FROM Building b WHERE b.status = 'A' ORDER BY b.buildingName"),
        Company("SELECT c FROM Company c WHERE c.status = 'A' ORDER BY c.companyName"),
        Contract("SELECT c FROM Contract c WHERE c.status <> 'C' ORDER BY c.customerName"),
        User("SELECT u FROM User u WHERE u.status = 'A' ORDER BY u.userCode");

        private final String query;

        LookupType(String query) {
            this.query = query;
        }
    }

    private LookupType lookupType;
    private Object entity;
    private JTextField entityField;
    private JButton lookupButton;

    public BaseLookup() {
        initComponents();
    }

    private void initComponents() {
        entityField = new JTextField();
        lookupButton = new JButton();

        entityField.setEditable(false);
        entityField.setName("entityField"); // NOI18N

        lookupButton.setText("...");
        lookupButton.setName("lookupButton"); // NOI18N
        lookupButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                lookupButtonActionPerformed(evt);
            }
        });

        setLayout(new BorderLayout());
        add(entityField, BorderLayout.CENTER);
        add(lookupButton, BorderLayout.EAST);
    }

    public LookupType getLookupType() {
        return lookupType;
    }

    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        // The old value is kept so the event carries both; firePropertyChange sends nothing when
        // old and new are the same or equal.
        Object oldEntity = this.entity;
        this.entity = entity;
        // Null clears the text; otherwise the entity's toString is what the user sees.
        entityField.setText(entity == null ? "" : entity.toString());
        firePropertyChange("entity", oldEntity, entity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The text field is never editable, so only the button has to follow the enabled state.
        super.setEnabled(enabled);
        lookupButton.setEnabled(enabled);
    }

    /**
     * The entity manager of the form that holds this field, so that the entity picked
     * is managed with the form's own entities.
     */
    private EntityManager getEntityManager() {
        // Walks up the component tree and takes the first BaseForm whose entity manager is set,
        // skipping forms without one; the shared entity manager is used when no ancestor qualifies
        // or the panel has no parent.
        for (Container parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof BaseForm && ((BaseForm) parent).getBaseEntityManager() != null) {
                return ((BaseForm) parent).getBaseEntityManager();
            }
        }
        return Variables.entityManager;
    }

    private void lookupButtonActionPerformed(ActionEvent evt) {
        List entities = getEntityManager().createQuery(lookupType.query).getResultList();
        JList list = new JList(entities.toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects and scrolls to the current entity; when it is null or not among the results,
        // no row starts selected.
        list.setSelectedValue(entity, true);
        list.setVisibleRowCount(15);
        // Cancel, closing the dialog, or OK with nothing selected all leave the current entity
        // unchanged.
        if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), lookupType.name(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
                && list.getSelectedValue() != null) {
            setEntity(list.getSelectedValue());
        }
    }
}
