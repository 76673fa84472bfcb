/*
 * Lists every company in a table loaded through the form's own entity manager and binds the
 * selected row to a detail panel, with a filter row and action buttons around them. initComponents
 * builds the query, the observable list, the two bindings and the layout; the constructor then
 * registers these with the inherited setters, which depends on initComponents having created them
 * first. customSave is overridden so that the typed code of a new company is trimmed before it is
 * saved.
 */
package form.master;

import entity.Company;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

import panel.CompanyPanel;

/**
 * Master form of the company table
 */
public class CompanyMaster extends BaseMaster {

    public CompanyMaster() {
        // Creates every field used by the setter calls that follow; calling those setters first
        // would pass null.
        initComponents();

        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(companyTable);
        setBaseList(companyList);
        setBaseClass(Company.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // The panel's add-only group and always-editable group are registered separately, which
        // lets the company code be typed when adding a company.
        addBaseEditableOnAdd(companyPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(companyPanel.getBaseEditableAlways());
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Outside design time this creates a factory for unit "PU" and an entity manager for this
        // form alone; at design time both stay null and the list below is empty.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        companyQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Company c");
        // The query result is wrapped so that changes to the list's contents reach the bound
        // table.
        companyList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : ObservableCollections.observableList(companyQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        companyTable = new JTable();
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        companyPanel = new CompanyPanel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        companyTable.setName("companyTable"); // NOI18N

        // The table reads from the same list that is later passed to setBaseList; both columns are
        // read-only, so changes go through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, companyList, companyTable, "companyTableElements");
        // Company code, shown as plain text in the first column.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${companyCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${companyName}"));
        columnBinding.setColumnName("Company Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(companyTable);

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

        companyPanel.setName("companyPanel"); // NOI18N

        // The panel's entity follows the table selection, so choosing a row loads that company
        // into the panel.
        Binding companyPanelBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, companyTable, ELProperty.create("${selectedElement}"), companyPanel, BeanProperty.create("entity"), "companyPanelEntity");
        bindingGroup.addBinding(companyPanelBinding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // One column between container gaps holds the table, the filter row, the right-aligned
        // buttons and the panel.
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
                    .addComponent(companyPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The table absorbs any extra height; the filter row, panel and button row stay at their
        // preferred heights.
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
                .addComponent(companyPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(editButton)
                    .addComponent(addButton)
                    .addComponent(cancelButton)
                    .addComponent(deleteButton))
                .addContainerGap())
        );

        // Binds the panel binding too; the table binding was already bound above.
        bindingGroup.bind();

        // Gives the internal frame its preferred size from the layout.
        pack();
    }

    /**
     * A company's code is typed on add; it is saved without the blanks around it.
     */
    @Override
    protected void customSave() {
        // Only a company being added is trimmed; in any other state the stored code is left
        // unchanged.
        if (formState == FormState.ADD) {
            Company company = (Company) fetchEntityFromList();
            // The code must be non-null here, since trim is called on it directly; for example "
            // C01 " is saved as "C01".
            company.setCompanyCode(company.getCompanyCode().trim());
        }
    }

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * The manager that loaded companyList; passing it to the base form keeps the listed and the
     * saved entities in the same context.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable and shared with the table binding; adding or removing entities here updates the
     * rows shown.
     */
    private List<Company> companyList;
    private CompanyPanel companyPanel;
    private Query companyQuery;
    private JTable companyTable;
    /**
     * Holds the table binding and the panel binding of this form.
     */
    private BindingGroup bindingGroup;
}
