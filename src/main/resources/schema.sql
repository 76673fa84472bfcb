-- Schema and seed rows of the rental database (MariaDB).
-- Load it with: mariadb -uroot -e 'CREATE DATABASE IF NOT EXISTS rental' && mariadb -uroot rental < src/main/resources/schema.sql
-- Loading it again creates what is missing and keeps every row already there.

CREATE TABLE IF NOT EXISTS company (
  CompanyCode VARCHAR(15) NOT NULL PRIMARY KEY,
  CompanyName VARCHAR(100) NOT NULL,
  Address1 VARCHAR(100), Address2 VARCHAR(100), Detail1 VARCHAR(100), Detail2 VARCHAR(100),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS building (
  BuildingCode VARCHAR(15) NOT NULL PRIMARY KEY,
  BuildingName VARCHAR(100) NOT NULL,
  CompanyCode VARCHAR(15),
  Address1 VARCHAR(100), Address2 VARCHAR(100), PhoneNo VARCHAR(45),
  ElectricityRate FLOAT, WaterRate FLOAT, WaterMin FLOAT,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (CompanyCode) REFERENCES company (CompanyCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS veco (
  VecoID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  BuildingCode VARCHAR(15) NOT NULL,
  Period VARCHAR(6) NOT NULL,
  Amount DOUBLE NOT NULL, Consumption DOUBLE NOT NULL, Price DOUBLE NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS unit (
  UnitID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  UnitName VARCHAR(45) NOT NULL,
  SquareMeters DOUBLE NOT NULL DEFAULT 0,
  Status CHAR(1) NOT NULL,
  BuildingCode VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS usergroup (
  GroupCode VARCHAR(15) NOT NULL PRIMARY KEY,
  GroupDesc VARCHAR(45),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS user (
  UserCode VARCHAR(15) NOT NULL PRIMARY KEY,
  UserName VARCHAR(100),
  Password VARCHAR(45) NOT NULL,
  GroupCode VARCHAR(15) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS access (
  AccessCode VARCHAR(100) NOT NULL PRIMARY KEY,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS usergroupaccess (
  AccessID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Status CHAR(1) NOT NULL,
  GroupCode VARCHAR(15) NOT NULL,
  AccessCode VARCHAR(100) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATE NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATE,
  UNIQUE KEY (GroupCode, AccessCode),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode),
  FOREIGN KEY (AccessCode) REFERENCES access (AccessCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS series (
  SeriesCode VARCHAR(15) NOT NULL PRIMARY KEY,
  SeriesDesc VARCHAR(45) NOT NULL,
  SeriesLength INT NOT NULL,
  LastSeries BIGINT NOT NULL,
  CreatedID VARCHAR(15), CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bank (
  BankCode VARCHAR(15) NOT NULL PRIMARY KEY,
  BankName VARCHAR(45), Branch VARCHAR(45),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS contract (
  ContractNo VARCHAR(15) NOT NULL PRIMARY KEY,
  CustomerName VARCHAR(100) NOT NULL,
  MonthlyRent DOUBLE NOT NULL DEFAULT 0, Repair DOUBLE NOT NULL DEFAULT 0,
  AlFresco DOUBLE NOT NULL DEFAULT 0, DeclaredRent DOUBLE NOT NULL DEFAULT 0,
  ContractStart DATETIME, ContractEnd DATETIME,
  NumberOfMonths INT NOT NULL DEFAULT 0,
  ApprovedBy VARCHAR(15), ApprovedDate DATETIME,
  BuildingCode VARCHAR(15),
  Status CHAR(1) NOT NULL, WaterStatus CHAR(1) NOT NULL, ElectricityStatus CHAR(1) NOT NULL,
  WaterMultiplier INT NOT NULL, ElectricityMultiplier INT NOT NULL,
  Vat TINYINT(1) NOT NULL DEFAULT 0,
  Email VARCHAR(255),
  CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (BuildingCode) REFERENCES building (BuildingCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS unitcontract (
  UnitContractID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ContractNo VARCHAR(15) NOT NULL,
  UnitID INT NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo),
  FOREIGN KEY (UnitID) REFERENCES unit (UnitID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS bill (
  BillID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  BillType CHAR(1) NOT NULL,
  Period VARCHAR(6) NOT NULL,
  PreviousReading DOUBLE, PreviousReadingDate DATETIME,
  CurrentReading DOUBLE, CurrentReadingDate DATETIME,
  Consumption DOUBLE, MeterNo INT, UnitName VARCHAR(45),
  Price DOUBLE NOT NULL DEFAULT 0, BaseAmount DOUBLE NOT NULL DEFAULT 0, VAT DOUBLE NOT NULL DEFAULT 0,
  Withholding DOUBLE NOT NULL DEFAULT 0, Maintenance DOUBLE NOT NULL DEFAULT 0,
  DueAmount DOUBLE NOT NULL DEFAULT 0, PaidAmount DOUBLE NOT NULL DEFAULT 0,
  Status CHAR(1) NOT NULL,
  ContractNo VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS paymentsummary (
  PaymentNo VARCHAR(15) NOT NULL PRIMARY KEY,
  PaymentDate DATETIME,
  ApprovedBy VARCHAR(15), ApprovedDate DATETIME,
  TotalAmount DOUBLE,
  Status CHAR(1) NOT NULL,
  Remarks VARCHAR(45),
  ContractNo VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ContractNo) REFERENCES contract (ContractNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS payment (
  PaymentID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  BillType CHAR(1),
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15), CheckNo VARCHAR(45), DepositDate DATETIME,
  PaidAmount DOUBLE NOT NULL DEFAULT 0,
  PaymentNo VARCHAR(15) NOT NULL,
  BillID BIGINT,
  Period VARCHAR(6) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (BillID) REFERENCES bill (BillID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Seed rows: the number series, the administrator group and user (ADMIN / admin), a bank,
-- and every access code that the forms ask for, granted to the administrators.
INSERT IGNORE INTO series (SeriesCode, SeriesDesc, SeriesLength, LastSeries, CreatedID, CreatedDate) VALUES
  ('C-', 'Contract', 8, 0, 'ADMIN', NOW()),
  ('AR-', 'Acknowledgement Receipt', 9, 0, 'ADMIN', NOW()),
  ('B-', 'Building', 6, 0, 'ADMIN', NOW());

INSERT IGNORE INTO usergroup (GroupCode, GroupDesc, Status, CreatedID, CreatedDate) VALUES
  ('ADMIN', 'Administrators', 'A', 'ADMIN', NOW());

INSERT IGNORE INTO user (UserCode, UserName, Password, GroupCode, Status, CreatedID, CreatedDate) VALUES
  ('ADMIN', 'Administrator', 'admin', 'ADMIN', 'A', 'ADMIN', NOW());

INSERT IGNORE INTO bank (BankCode, BankName, Branch, Status, CreatedID, CreatedDate) VALUES
  ('BANK', 'Default Bank', 'Main', 'A', 'ADMIN', NOW());

CREATE TEMPORARY TABLE seed_access (AccessCode VARCHAR(100) NOT NULL);
INSERT INTO seed_access (AccessCode) VALUES
  ('Company Master - Add'),
  ('Company Master - Edit'),
  ('Company Master - Delete'),
  ('Building Master - Add'),
  ('Building Master - Edit'),
  ('Building Master - Delete'),
  ('Unit Master - Add'),
  ('Unit Master - Edit'),
  ('Unit Master - Delete'),
  ('User Group Master - Add'),
  ('User Group Master - Edit'),
  ('User Group Master - Delete'),
  ('Contract Entry - Add'),
  ('Contract Entry - Edit'),
  ('Contract Entry - Delete'),
  ('Payment Entry - Add'),
  ('Payment Entry - Edit'),
  ('Payment Entry - Delete'),
  ('Contract Entry - Approve'),
  ('Contract Entry - Print'),
  ('Billing Entry - Edit'),
  ('Billing Entry - Delete'),
  ('Payment Entry - Approve'),
  ('Payment Entry - Print'),
  ('Payment Entry - Edit Approved');

INSERT IGNORE INTO access (AccessCode, Status, CreatedID, CreatedDate)
  SELECT AccessCode, 'A', 'ADMIN', NOW() FROM seed_access;

INSERT IGNORE INTO usergroupaccess (Status, GroupCode, AccessCode, CreatedID, CreatedDate)
  SELECT 'A', 'ADMIN', AccessCode, 'ADMIN', CURDATE() FROM seed_access;

DROP TEMPORARY TABLE seed_access;
