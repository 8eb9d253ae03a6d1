-- Schema and seed rows of the in-memory H2 database jdbc/wdf (run by WEB-INF/jetty-env.xml).
DROP ALL OBJECTS;

CREATE TABLE company (
  companyref   INT PRIMARY KEY,
  company_name VARCHAR(100)
);

CREATE TABLE dept (
  companyref INT,
  dept_code  VARCHAR(20),
  dept_name  VARCHAR(100),
  PRIMARY KEY (companyref, dept_code)
);

CREATE TABLE users (
  urefitem      INT PRIMARY KEY,
  userid        VARCHAR(50) NOT NULL UNIQUE,
  password      VARCHAR(64),
  username      VARCHAR(100),
  usertype      VARCHAR(1),
  is_admin      INT DEFAULT 0,
  mobile        VARCHAR(20),
  ucompanyref   INT,
  dept_code     VARCHAR(20),
  usebudgetflag CHAR(1) DEFAULT 'N',
  budgetflag    CHAR(1) DEFAULT 'N'
);

CREATE TABLE access_log (
  log_id      BIGINT AUTO_INCREMENT PRIMARY KEY,
  userid      VARCHAR(50),
  action      VARCHAR(100),
  log_comment VARCHAR(200),
  actiontype  VARCHAR(10),
  userip      VARCHAR(50),
  inittime    BIGINT,
  endtime     BIGINT,
  accesstime  BIGINT,
  logdate     TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE common_code (
  cd_no      VARCHAR(20),
  code       VARCHAR(20),
  name       VARCHAR(100),
  use_yn     CHAR(1),
  sort_order INT,
  PRIMARY KEY (cd_no, code)
);

CREATE TABLE account_code (
  companyref INT,
  acc_code   VARCHAR(20),
  acc_name   VARCHAR(100),
  PRIMARY KEY (companyref, acc_code)
);

CREATE TABLE budget (
  budget_seq    INT PRIMARY KEY,
  companyref    INT,
  dept_code     VARCHAR(20),
  acc_code      VARCHAR(20),
  yyyymm        VARCHAR(6),
  budget_amount DECIMAL(18, 2),
  cur_amount    DECIMAL(18, 2)
);

CREATE TABLE budget_temp (
  companyref   INT,
  dept_code    VARCHAR(20),
  acc_code     VARCHAR(20),
  invoice_date VARCHAR(8),
  price        DECIMAL(18, 2),
  qty          DECIMAL(18, 2)
);

CREATE TABLE budget_history (
  history_seq   BIGINT AUTO_INCREMENT PRIMARY KEY,
  budget_seq    INT,
  companyref    INT,
  dept_code     VARCHAR(20),
  acc_code      VARCHAR(20),
  yyyymm        VARCHAR(6),
  budget_amount DECIMAL(18, 2),
  cur_amount    DECIMAL(18, 2),
  urefitem      INT,
  flag          VARCHAR(10),
  created       TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE order_history (
  history_seq     BIGINT AUTO_INCREMENT PRIMARY KEY,
  gubun           VARCHAR(20),
  pre_value       VARCHAR(200),
  post_value      VARCHAR(200),
  urefitem        INT,
  history_comment VARCHAR(200),
  sorefitem       INT,
  erp_item_no     VARCHAR(50),
  created         TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE price_history (
  history_seq     BIGINT AUTO_INCREMENT PRIMARY KEY,
  gubun           VARCHAR(20),
  pre_value       VARCHAR(200),
  post_value      VARCHAR(200),
  urefitem        INT,
  history_comment VARCHAR(200),
  bplrefitem      INT,
  created         TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE rfx_item_result (
  vendor_refitem VARCHAR(20),
  item_refitem   VARCHAR(20),
  bid_price      DECIMAL(18, 2),
  PRIMARY KEY (vendor_refitem, item_refitem)
);

CREATE TABLE rfx_item_result_history (
  history_seq    BIGINT AUTO_INCREMENT PRIMARY KEY,
  vendor_refitem VARCHAR(20),
  item_refitem   VARCHAR(20),
  bid_price      DECIMAL(18, 2),
  created        TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE rfx_winner (
  rfx_winner_refitem VARCHAR(20) PRIMARY KEY,
  rfx_refitem        VARCHAR(20),
  vendor_refitem     VARCHAR(20),
  amount             DECIMAL(18, 2)
);

CREATE TABLE rfx_result_history (
  history_seq        BIGINT AUTO_INCREMENT PRIMARY KEY,
  rfx_winner_refitem VARCHAR(20),
  rfx_refitem        VARCHAR(20),
  vendor_refitem     VARCHAR(20),
  amount             DECIMAL(18, 2),
  urefitem           INT,
  created            TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE ata_contents (
  ata_seq       BIGINT AUTO_INCREMENT PRIMARY KEY,
  subject       VARCHAR(200),
  content       VARCHAR(2000),
  sender_tel    VARCHAR(20),
  recipient_num VARCHAR(20),
  template_code VARCHAR(20),
  created       TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

INSERT INTO company VALUES (100, 'Iruda Trading');
INSERT INTO dept VALUES (100, 'D100', 'Purchasing'), (100, 'D200', 'Sales');

-- Passwords are Sha256Cipher.encrypt("CIPHER_KEY_PLACEHOLDER", password): admin1234 and user1234.
INSERT INTO users (urefitem, userid, password, username, usertype, is_admin, mobile, ucompanyref, dept_code, usebudgetflag, budgetflag)
VALUES (1, 'admin', 'aaba519b589a08bf2e92a7a8dcc518a81be003c6000cd9d949d2a7e1898ce4e7', 'Administrator', '1', 1, NULL, 100, 'D100', 'N', 'N'),
       (2, 'buyer', '41119dd6e15cb14a9ed7991ba23956c191137fc871805f01127d0fbdca1fe61d', 'Buyer Kim', '3', 0, '01012345678', 100, 'D100', 'Y', 'N');

-- A supplier that uses no budget, and a buyer of the same company whose budget is linked to SAP.
INSERT INTO users (urefitem, userid, password, username, usertype, is_admin, mobile, ucompanyref, dept_code, usebudgetflag, budgetflag)
VALUES (3, 'supplier', '41119dd6e15cb14a9ed7991ba23956c191137fc871805f01127d0fbdca1fe61d', 'Supplier Lee', '2', 0, NULL, 100, 'D200', 'N', 'N'),
       (4, 'sapbuyer', '41119dd6e15cb14a9ed7991ba23956c191137fc871805f01127d0fbdca1fe61d', 'SAP Buyer Park', '3', 0, NULL, 100, 'D100', 'Y', 'Y');

INSERT INTO account_code VALUES (100, 'A100', 'Office supplies'), (100, 'A200', 'Equipment');

INSERT INTO budget VALUES
  (1, 100, 'D100', 'A100', '202612', 500000, 500000),
  (2, 100, 'D100', 'A200', '202612', 100000, 100000),
  (3, 100, 'D100', 'A200', '202611', 100000, 100000);

INSERT INTO rfx_item_result VALUES ('V1', 'I1', 1000), ('V1', 'I2', 2500);
INSERT INTO rfx_winner VALUES ('W1', 'R1', 'V1', 3500);

INSERT INTO common_code VALUES
  ('UNIT', 'EA', 'Each', 'Y', 1),
  ('UNIT', 'BOX', 'Box', 'Y', 2),
  ('UNIT', 'SET', 'Set', 'N', 3);
