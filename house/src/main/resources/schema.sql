-- Tables of the house service. Spring runs this file on every start (spring.datasource.initialization-mode always),
-- so every statement must be safe to run again.

CREATE TABLE IF NOT EXISTS tm_admin (
    admin_id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    phone VARCHAR(32),
    passwd VARCHAR(255),
    email VARCHAR(128),
    avatar VARCHAR(1024),
    type INT,
    dept_id BIGINT,
    enable INT DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_agency (
    agency_id INT AUTO_INCREMENT PRIMARY KEY,
    agency_user_id VARCHAR(64),
    name VARCHAR(128),
    phone VARCHAR(32),
    avatar VARCHAR(1024),
    work_pass_image VARCHAR(1024),
    wx_open_id VARCHAR(128),
    store VARCHAR(128),
    enable INT DEFAULT 1,
    create_user_id VARCHAR(64),
    create_user_dept_id BIGINT,
    update_user_id VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME,
    UNIQUE KEY uk_tm_agency_phone (phone)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_house (
    house_id VARCHAR(64) NOT NULL PRIMARY KEY,
    estate_id VARCHAR(64),
    estate_name VARCHAR(255),
    name VARCHAR(255),
    title VARCHAR(255),
    sale_type VARCHAR(32),
    sale_state INT,
    price DECIMAL(16,2),
    unit_price DECIMAL(16,2),
    house_type VARCHAR(64),
    rooms INT,
    area VARCHAR(64),
    building_area VARCHAR(64),
    orientation VARCHAR(64),
    elevator VARCHAR(64),
    province VARCHAR(64),
    city VARCHAR(64),
    district VARCHAR(64),
    address VARCHAR(512),
    cover_image VARCHAR(1024),
    additions_images TEXT,
    house_type_images TEXT,
    introduce_video VARCHAR(1024),
    video_cover_image VARCHAR(1024),
    scene_num VARCHAR(64),
    vr_link VARCHAR(1024),
    wx_aqr_code VARCHAR(1024),
    distribute_status INT DEFAULT 0,
    query_num BIGINT DEFAULT 0,
    enable INT DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME,
    UNIQUE KEY uk_tm_house_scene_num (scene_num)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_user (
    user_id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    phone VARCHAR(32),
    gender VARCHAR(16),
    avatar VARCHAR(1024),
    wx_open_id VARCHAR(128),
    enable INT DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_region (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    parent_id VARCHAR(64),
    parent_name VARCHAR(128),
    name VARCHAR(128),
    type INT,
    enable INT DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_store (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(128),
    address VARCHAR(512),
    status INT DEFAULT 1,
    enable INT DEFAULT 1,
    create_time DATE,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_feedback (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    content TEXT,
    contact VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_customer_information (
    customer_information_id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    phone VARCHAR(32),
    remark VARCHAR(1024),
    enable INT DEFAULT 1,
    create_user_id VARCHAR(64),
    update_user_id VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_agency_user_relation (
    agency_user_id VARCHAR(64),
    agency_id VARCHAR(64),
    user_id VARCHAR(64),
    user_name VARCHAR(128),
    user_phone VARCHAR(32),
    user_phone_belong VARCHAR(64),
    user_gender VARCHAR(16),
    user_wish DOUBLE,
    user_requires VARCHAR(1024),
    first_budget VARCHAR(64),
    total_budget VARCHAR(64),
    buy_house_address VARCHAR(512),
    purpose VARCHAR(128),
    ideal_area VARCHAR(64),
    rooms VARCHAR(64),
    property_type VARCHAR(64),
    remarks VARCHAR(1024),
    cur_step VARCHAR(64),
    is_valid INT DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_house_agency_relation (
    house_id VARCHAR(64),
    estate_id VARCHAR(64),
    agency_user_id VARCHAR(64),
    name VARCHAR(128),
    vr_scene VARCHAR(64),
    is_valid INT DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_read_history (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    house_id VARCHAR(64),
    is_valid INT DEFAULT 1,
    read_times INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_house_share_history (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    user_id VARCHAR(64),
    house_id VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS tm_user_house_relation (
    user_id VARCHAR(64),
    house_id VARCHAR(64),
    is_valid INT DEFAULT 1,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    last_modify_datetime DATETIME
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_dept (
    dept_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    parent_id BIGINT,
    name VARCHAR(128),
    order_num INT,
    del_flag INT DEFAULT 0
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_role (
    role_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    role_name VARCHAR(64),
    role_type INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_menu (
    menu_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    parent_id BIGINT,
    name VARCHAR(128),
    perms VARCHAR(1024)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_role_menu (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    role_id BIGINT,
    menu_id BIGINT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS sys_admin_role (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    admin_id VARCHAR(64),
    role_id BIGINT,
    enable INT DEFAULT 1
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS im_user (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    name VARCHAR(128),
    avatar VARCHAR(1024),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The roles that @RequiresRoles names, one for each admin type of AdminTypeEnum.
INSERT IGNORE INTO sys_role (role_id, role_name, role_type) VALUES
    (1, 'super_admin', 0),
    (2, 'normal_admin', 1),
    (3, 'agency', 2),
    (4, 'sub_normal_admin', 3);

-- Department 1, the parent that a new department gets when none is sent.
INSERT IGNORE INTO sys_dept (dept_id, parent_id, name, order_num, del_flag) VALUES
    (1, 0, 'Headquarters', 0, 0);
