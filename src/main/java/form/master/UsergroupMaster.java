/*
 * Master-data form for user groups. It loads every Usergroup through a JPA entity manager into an
 * observable list, shows code, description and status in a display-only table, and binds the
 * selected row to a UsergroupPanel. After building its components, the constructor hands the
 * filter controls, table, list, entity class, entity manager and action buttons to BaseMaster,
 * along with the panel's editable fields. A New Code button prompts for an access code and
 * persists a new Access record in its own transaction on the same entity manager. canDelete
 * refuses to delete a group that still has users, and canSave accepts every save.
 */
package form.master;

import entity.Access;
import entity.Usergroup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.UsergroupPanel;

public class UsergroupMaster extends BaseMaster {

    /**
     * initComponents must run first because each setter below receives a component, list or entity
     * manager created there; before it runs, those fields are null.
     */
    public UsergroupMaster() {
        initComponents();
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(usergroupTable);
        setBaseList(usergroupList);
        setBaseClass(Usergroup.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // The panel's editable fields come from its own getters and are registered with the base
        // form here.
        addBaseEditableOnAdd(usergroupPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(usergroupPanel.getBaseEditableAlways());
    }

    private void initComponents() {
        // bindingGroup is created before any binding so that each binding can be added to it; the
        // whole group is bound after the layout is built.
        bindingGroup = new BindingGroup();

        // At design time, when a GUI builder creates the form, no persistence unit is opened and
        // the list is empty. At run time every Usergroup is read once and wrapped in an observable
        // list, so the table reflects later additions and removals.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        usergroupQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM Usergroup u");
        usergroupList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(usergroupQuery.getResultList());
        addButton = new JButton();
        filterComboBox = new JComboBox();
        jScrollPane1 = new JScrollPane();
        usergroupTable = new JTable();
        deleteButton = new JButton();
        editButton = new JButton();
        filterButton = new JButton();
        filterField = new JTextField();
        saveButton = new JButton();
        cancelButton = new JButton();
        usergroupPanel = new UsergroupPanel();
        newCodeButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        filterComboBox.setName("filterComboBox"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        usergroupTable.setName("usergroupTable"); // NOI18N

        // With READ, changes in the list flow into the table but nothing flows back, and each
        // column is also set non-editable, so edits happen only in the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, usergroupList, usergroupTable, "usergroupTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${groupCode}"));
        columnBinding.setColumnName("Group Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${groupDesc}"));
        columnBinding.setColumnName("Group Desc");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(usergroupTable);
        // The guard skips the renderer when the column model is empty. Otherwise index 2 is the
        // Status column, which exists only because the binding above has already been bound.
        // statusRenderer is not declared here, so it comes from the superclass.
        if (usergroupTable.getColumnModel().getColumnCount() > 0) {
            usergroupTable.getColumnModel().getColumn(2).setCellRenderer(statusRenderer);
        }

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        usergroupPanel.setName("usergroupPanel"); // NOI18N

        Binding usergroupPanelBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, usergroupTable, ELProperty.create("${selectedElement}"), usergroupPanel, org.jdesktop.beansbinding.BeanProperty.create("entity"), "usergroupPanelEntity");
        // When no row is selected, or the selected element cannot be read, the panel's entity is
        // set to null in both cases.
        usergroupPanelBinding.setSourceNullValue(null);
        usergroupPanelBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(usergroupPanelBinding);

        newCodeButton.setText("New Code");
        newCodeButton.setName("newCodeButton"); // NOI18N
        // The listener only forwards to newCodeButtonActionPerformed; the New Code button is not
        // handed to the base form.
        newCodeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                newCodeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The New Code button sits at the left of the button row, and a stretchable gap pushes the
        // other five buttons to the right edge. The table, the filter field and the panel take up
        // extra space.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(filterField, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(filterButton))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(newCodeButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(addButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(deleteButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cancelButton)))
                        .addContainerGap())
                    .addComponent(usergroupPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        // Vertically the table and the panel both grow with the window, from preferred heights of
        // 117 and 326.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(usergroupPanel, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton)
                    .addComponent(newCodeButton))
                .addContainerGap())
        );

        // Activates the bindings in the group, among them the table-to-panel binding added above.
        bindingGroup.bind();

        pack();
    }

    /**
     * showInputDialog returns null when the dialog is cancelled or closed, and only then is
     * nothing stored. Any text the user confirms becomes a new Access with the current time as its
     * creation date and status 'A'.
     */
    private void newCodeButtonActionPerformed(ActionEvent evt) {
        String accessCode = JOptionPane.showInputDialog(this, "New Access Code");
        if (accessCode != null) {
            Access access = new Access();
            access.setAccessCode(accessCode);
            access.setCreatedDate(new Date());
            access.setStatus('A');

            // Begin, persist and commit run back to back on the form's shared entity manager. The
            // new Access is not added to usergroupList, which holds only Usergroup entities.
            entityManager.getTransaction().begin();
            entityManager.persist(access);
            entityManager.getTransaction().commit();
        }
    }

    @Override
    protected boolean canDelete() {
        // Returns false while the selected group has any user and names only the first user's
        // code. For example, with three users the message shows just the first user in the list. A
        // group with no users returns true.
        Usergroup u = (Usergroup) fetchEntityFromList();

        if (u.getUserList().size() > 0) {
            JOptionPane.showMessageDialog(this, "This group is being used by user: " + u.getUserList().get(0).getUserCode() + " and cannot be deleted.");
            return false;
        }

        return true;
    }

    /**
     * This form adds no check of its own before a save.
     */
    @Override
    protected boolean canSave() {
        return true;
    }
    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * One manager serves the initial query, the New Code transaction and the base form.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    /**
     * This button is not among those handed to the base form; its click is handled only by the
     * listener set in initComponents.
     */
    private JButton newCodeButton;
    private JButton saveButton;
    /**
     * At run time this is the observable list the table is bound to; the same instance is passed
     * to the base form.
     */
    private List<Usergroup> usergroupList;
    private UsergroupPanel usergroupPanel;
    private Query usergroupQuery;
    private JTable usergroupTable;
    private BindingGroup bindingGroup;
}
