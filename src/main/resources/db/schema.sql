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

INSERT INTO company VALUES (100, 'Iruda Trading');
INSERT INTO dept VALUES (100, 'D100', 'Purchasing'), (100, 'D200', 'Sales');

-- Passwords are Sha256Cipher.encrypt("CIPHER_KEY_PLACEHOLDER", password): admin1234 and user1234.
INSERT INTO users (urefitem, userid, password, username, usertype, is_admin, mobile, ucompanyref, dept_code, usebudgetflag, budgetflag)
VALUES (1, 'admin', 'aaba519b589a08bf2e92a7a8dcc518a81be003c6000cd9d949d2a7e1898ce4e7', 'Administrator', '1', 1, NULL, 100, 'D100', 'N', 'N'),
       (2, 'buyer', '41119dd6e15cb14a9ed7991ba23956c191137fc871805f01127d0fbdca1fe61d', 'Buyer Kim', '3', 0, '01012345678', 100, 'D100', 'Y', 'N');

INSERT INTO common_code VALUES
  ('UNIT', 'EA', 'Each', 'Y', 1),
  ('UNIT', 'BOX', 'Box', 'Y', 2),
  ('UNIT', 'SET', 'Set', 'N', 3);
