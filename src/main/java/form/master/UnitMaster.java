/*
 * Master-data form for building units. It loads every Unit through a JPA entity manager into an
 * observable list and shows the list in a display-only table with building, unit name and
 * square-meter columns. The selected row is mirrored into a UnitPanel for editing. The constructor
 * builds all components first, then hands the filter controls, table, list, entity class, entity
 * manager and action buttons to BaseMaster, along with the panel's editable fields. The overridden
 * canDelete refuses to delete a unit that still has contracts, and canSave accepts every save.
 */
package form.master;

import entity.Building;
import entity.Unit;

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
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.UnitPanel;

public class UnitMaster extends BaseMaster {

    /**
     * initComponents must run first because every setter below receives a component, list or
     * entity manager that it creates; called earlier, they would all receive null.
     */
    public UnitMaster() {
        initComponents();

        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(unitTable);
        setBaseList(unitList);
        setBaseClass(Unit.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // The panel exposes its own editable fields through these getters, so they are passed on
        // here rather than named in this form.
        addBaseEditableOnAdd(unitPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(unitPanel.getBaseEditableAlways());
    }

    /**
     * bindingGroup is created first so that each binding can be added to it, and the group is
     * bound only at the end, after the layout is built.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Beans.isDesignTime() is true when a GUI builder creates the form. In that case no "PU"
        // persistence unit is opened, the query stays null and the list is an empty list, so the
        // form can render without a database. At run time the whole Unit table is read once here
        // and wrapped in an observable list, so the table binding sees later additions and
        // removals.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        unitQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM Unit u");
        unitList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(unitQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        unitTable = new JTable();
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        unitPanel = new UnitPanel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        unitTable.setName("unitTable"); // NOI18N

        // The table binding is READ_WRITE, but each of the three columns is set non-editable, so
        // the cells are display-only and edits go through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, unitList, unitTable, "unitTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingCode}"));
        columnBinding.setColumnName("Building");
        columnBinding.setColumnClass(Building.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitName}"));
        columnBinding.setColumnName("Unit Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${squareMeters}"));
        columnBinding.setColumnName("Square Meters");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(unitTable);
        // Index 2 is the Square Meters column. It exists only because jTableBinding.bind() above
        // has built the column model, so this line must stay after that call. amountRenderer is
        // not declared in this class, so it comes from the superclass.
        unitTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);

        filterComboBox.setName("filterComboBox"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        unitPanel.setName("unitPanel"); // NOI18N

        // The table's selected row becomes the panel's entity. READ_WRITE also lets a value set on
        // the panel's entity property flow back to the table's selectedElement. The binding only
        // goes live when the group is bound further down.
        Binding unitPanelBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, unitTable, ELProperty.create("${selectedElement}"), unitPanel, BeanProperty.create("entity"), "unitPanelEntity");
        bindingGroup.addBinding(unitPanelBinding);

        // The layout stacks the filter row, the table, the panel and a right-aligned button row.
        // The table and the filter field absorb extra width, and the table absorbs extra height,
        // because their maximum size is Short.MAX_VALUE.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterField, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(filterButton))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(unitPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(unitPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton))
                .addContainerGap())
        );

        // Activates the group's bindings, including the table-to-panel binding, which until now
        // had only been added.
        bindingGroup.bind();

        pack();
    }

    /**
     * Returns false while the selected unit has any contract and names the customer of the first
     * contract in its list. For example, with two contracts only the first one's customer is
     * shown. An empty contract list returns true.
     */
    @Override
    protected boolean canDelete() {
        Unit unit = (Unit) fetchEntityFromList();

        if (!unit.getUnitcontractList().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Unit being used by " + unit.getUnitcontractList().get(0).getContractNo().getCustomerName());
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
     * One manager runs the load query and is also handed to the base form, so the listed units and
     * the base form share its persistence context.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * At run time this is the observable list the table is bound to; the same instance is passed
     * to the base form.
     */
    private List<Unit> unitList;
    private UnitPanel unitPanel;
    private Query unitQuery;
    private JTable unitTable;
    private BindingGroup bindingGroup;
}
