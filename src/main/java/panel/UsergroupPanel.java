/*
 * Edits one user group: its code, description and status are bound read-write through an
 * EntityContainer holder to two text fields and a status combo. The group's granted access rows
 * are copied into an observable list that a table shows read-only. setEntity puts the group in the
 * holder and refills that list. Grant and Take Away change both the group's own access collection
 * and the shown list, using the entity manager of the enclosing BaseForm. The constructor
 * registers the code field as editable on add only, and the description and both buttons as
 * editable on add and edit, for the host form to enable; the status combo is in neither list.
 */
package panel;

import entity.Access;
import entity.Usergroup;
import entity.Usergroupaccess;

import form.BaseForm;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Shows a user group and the access codes granted to it
 */
public class UsergroupPanel extends BasePanel {

    /**
     * Bindings read and write ${usergroup...} paths on this holder rather than on a group object
     * directly.
     */
    private EntityContainer entityContainer;
    /**
     * A copy of the group's access rows held as an observable list for the table binding; grant
     * and revoke keep it in step with the group's own collection.
     */
    private List<Usergroupaccess> accessList;
    private JTextField groupCodeField;
    private JTextField groupDescField;
    private JComboBox statusField;
    private JTable accessTable;
    private JScrollPane jScrollPane1;
    private JButton grantButton;
    private JButton revokeButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private BindingGroup bindingGroup;

    public UsergroupPanel() {
        initComponents();
        // The code is only editable while a group is being added, not when an existing one is
        // edited.
        addBaseEditableOnAdd(groupCodeField);
        addBaseEditableAlways(groupDescField);
        addBaseEditableAlways(grantButton);
        addBaseEditableAlways(revokeButton);
    }

    @Override
    public Object getEntity() {
        return entityContainer.getUsergroup();
    }

    @Override
    public void setEntity(Object entity) {
        // The cast fails for an entity that is not a Usergroup; null is accepted and leaves the
        // table empty.
        entityContainer.setUsergroup((Usergroup) entity);
        // Clearing first keeps rows of the previous group from remaining; addAll copies the
        // current rows, so later changes made to the group's collection elsewhere do not appear.
        accessList.clear();
        if (entityContainer.getUsergroup() != null) {
            accessList.addAll(entityContainer.getUsergroup().getUsergroupaccessList());
        }
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        entityContainer = new EntityContainer();
        accessList = ObservableCollections.observableList(new ArrayList<Usergroupaccess>());
        groupCodeField = new JTextField();
        groupDescField = new JTextField();
        statusField = new JComboBox();
        jScrollPane1 = new JScrollPane();
        accessTable = new JTable();
        grantButton = new JButton();
        revokeButton = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        jLabel1.setText("Code:");
        jLabel2.setText("Description:");
        jLabel3.setText("Status:");
        jLabel4.setText("Access Rights:");

        groupCodeField.setEnabled(false);
        groupCodeField.setName("groupCodeField"); // NOI18N
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupCode}"), groupCodeField, BeanProperty.create("text"), "groupCodeFieldText");
        // A null value on the group side, or an unreadable path when no group is set, shows as
        // null instead of failing the binding.
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        groupDescField.setEnabled(false);
        groupDescField.setName("groupDescField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.groupDesc}"), groupDescField, BeanProperty.create("text"), "groupDescFieldText");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Items and conversion come from the same converter, so each item shown maps to a stored
        // status value.
        statusField.setModel(statusConverter.getModel());
        statusField.setEnabled(false);
        statusField.setName("statusField"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${usergroup.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        binding.setConverter(statusConverter);
        bindingGroup.addBinding(binding);

        accessTable.setName("accessTable"); // NOI18N
        // The table only reads accessList; each row shows the code of its Access.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, accessList, accessTable, "accessTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${accessCode.accessCode}"));
        columnBinding.setColumnName("Access Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jScrollPane1.setViewportView(accessTable);

        grantButton.setText("Grant");
        grantButton.setEnabled(false);
        grantButton.setName("grantButton"); // NOI18N
        grantButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                grantButtonActionPerformed(evt);
            }
        });

        revokeButton.setText("Take Away");
        revokeButton.setEnabled(false);
        revokeButton.setName("revokeButton"); // NOI18N
        revokeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                revokeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(groupCodeField, GroupLayout.DEFAULT_SIZE, 419, Short.MAX_VALUE)
                    .addComponent(groupDescField)
                    .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(grantButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(revokeButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(groupCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(groupDescField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(grantButton)
                    .addComponent(revokeButton))
                .addContainerGap())
        );

        bindingGroup.bind();
    }

    /**
     * The entity manager of the host form, whose transaction saves the group.
     */
    private EntityManager getBaseEntityManager() {
        // Walks up the parents until it reaches a BaseForm, so the panel has to sit inside one
        // when a button is pressed.
        Container parent = this.getParent();
        while (!(parent instanceof BaseForm)) {
            parent = parent.getParent();
        }
        return ((BaseForm) parent).getBaseEntityManager();
    }

    private void grantButtonActionPerformed(ActionEvent evt) {
        Usergroup usergroup = entityContainer.getUsergroup();
        // Loads every active access code, then removes those already granted, so the combo offers
        // only new ones; this removal depends on Access equality between the query results and the
        // granted rows' access codes.
        List<Access> accesses = getBaseEntityManager().createQuery("SELECT a FROM Access a WHERE a.status = 'A' ORDER BY a.accessCode").getResultList();
        for (Usergroupaccess granted : accessList) {
            accesses.remove(granted.getAccessCode());
        }
        JComboBox accessCombo = new JComboBox(accesses.toArray());
        // With nothing left to grant the dialog is skipped; cancelling or closing it also leaves
        // the group unchanged.
        if (accesses.isEmpty() || JOptionPane.showConfirmDialog(this, accessCombo, "Grant Access",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // The new row is linked to the group and added to both the group's collection and the
        // shown list, but it is not persisted here.
        Usergroupaccess usergroupaccess = new Usergroupaccess();
        usergroupaccess.setGroupCode(usergroup);
        usergroupaccess.setAccessCode((Access) accessCombo.getSelectedItem());
        usergroup.getUsergroupaccessList().add(usergroupaccess);
        accessList.add(usergroupaccess);
    }

    private void revokeButtonActionPerformed(ActionEvent evt) {
        // No row selected means there is nothing to take away.
        if (accessTable.getSelectedRow() < 0) {
            return;
        }
        // The view index is converted to a model index so a sorted table cannot pick the wrong
        // row.
        Usergroupaccess usergroupaccess = accessList.get(accessTable.convertRowIndexToModel(accessTable.getSelectedRow()));
        entityContainer.getUsergroup().getUsergroupaccessList().remove(usergroupaccess);
        accessList.remove(usergroupaccess);
        // Removes the row from both lists and from the host form's entity manager; for a row
        // granted in this session and never persisted, JPA ignores the remove.
        getBaseEntityManager().remove(usergroupaccess);
    }
}
