/*
 * Offers a modal dialog that fills an observable list from a JPQL query and shows it read-only in
 * a three-column table, recording the id of the unit the user confirms. The caller constructs it,
 * calls loadData to fill the table, shows it, and after it closes reads getPrimaryKey. That value
 * stays null if the user cancelled, closed the window or confirmed with no row selected. The OK
 * button, the default-button key and a double click on a row all go through the same handler,
 * which stores the id and disposes the dialog.
 */
package lookup;

import entity.Unit;

import form.MainMDI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Picks an active unit of a building
 */
public class UnitDialog extends JDialog {

    /**
     * Must not be null, since loadData calls isEmpty on it; an empty string drops the building
     * condition from the query.
     */
    private final String buildingCode;
    /**
     * Substring matched against unit names by loadData.
     */
    private final String filter;
    private final EntityManager entityManager;
    /**
     * Null until a row is confirmed; only okButtonActionPerformed sets it.
     */
    private Integer primaryKey;
    /**
     * Observable so the table binding redraws the table when loadData clears and refills it.
     */
    private List<Unit> unitList;
    private JTable unitTable;
    private JScrollPane jScrollPane1;
    private JButton okButton;
    private JButton cancelButton;
    private BindingGroup bindingGroup;

    /**
     * @param parent the main window
     * @param buildingCode the building whose units are listed; empty for every building
     * @param filter a part of the unit name; empty for every unit
     * @param entityManager the entity manager of the form
     */
    public UnitDialog(MainMDI parent, String buildingCode, String filter, EntityManager entityManager) {
        super(parent, "Units", true);
        this.buildingCode = buildingCode;
        this.filter = filter;
        this.entityManager = entityManager;
        initComponents();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        unitList = ObservableCollections.observableList(new java.util.ArrayList<Unit>());
        jScrollPane1 = new JScrollPane();
        unitTable = new JTable();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        unitTable.setName("unitTable"); // NOI18N
        unitTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With the READ strategy the table reflects the list but nothing flows back; each column
        // is also marked non-editable.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, unitList, unitTable, "unitTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingCode}"));
        columnBinding.setColumnName("Building");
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
        jScrollPane1.setViewportView(unitTable);
        unitTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                // A double click confirms the selected row; the press of the first click has
                // already selected it.
                if (evt.getClickCount() == 2) {
                    okButtonActionPerformed(null);
                }
            }
        });

        okButton.setText("OK");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        // Enter triggers OK unless the focused component handles Enter itself.
        getRootPane().setDefaultButton(okButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Bound after all column bindings are added; the list stays empty until loadData runs.
        bindingGroup.bind();

        pack();
    }

    /**
     * Lists the active units of the building whose names hold the filter.
     */
    public void loadData() {
        // The building condition is appended only for a non-empty buildingCode, and its parameter
        // is set under the same test, since setting a parameter the query does not declare fails.
        // Example: buildingCode "B1" and filter "10" give active units of B1 whose names contain
        // "10", ordered by name.
        Query query = entityManager.createQuery("SELECT u FROM Unit u WHERE u.status = 'A' AND u.unitName LIKE :filter "
                + (buildingCode.isEmpty() ? "" : "AND u.buildingCode.buildingCode = :buildingCode ") + "ORDER BY u.unitName");
        query.setParameter("filter", "%" + filter + "%");
        if (!buildingCode.isEmpty()) {
            query.setParameter("buildingCode", buildingCode);
        }
        // Clearing first makes a second loadData replace the rows rather than append to them.
        unitList.clear();
        unitList.addAll(query.getResultList());
        // Selecting the first row lets OK pick it without a click; with no results nothing is
        // selected and OK just closes.
        if (!unitList.isEmpty()) {
            unitTable.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * @return the id of the unit picked, or null when none was
     */
    public Integer getPrimaryKey() {
        return primaryKey;
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        if (unitTable.getSelectedRow() != -1) {
            // The view row is converted to a model index so a sorted table still maps to the right
            // list element.
            primaryKey = unitList.get(unitTable.convertRowIndexToModel(unitTable.getSelectedRow())).getUnitID();
        }
        dispose();
    }
}
